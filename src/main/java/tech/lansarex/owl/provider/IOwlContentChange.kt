package tech.lansarex.owl.provider

import android.net.Uri

/**
 * Told when the media collection at [onChange]'s uri changes.
 */
interface IOwlContentChange {
    fun onChange(uri: Uri)
}
