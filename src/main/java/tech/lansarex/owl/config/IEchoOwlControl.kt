/*
 * EchoOwl implements this contract and forwards it to its providers: start or stop detection, and
 * add, remove or lifecycle-bind result observers.
 */
package tech.lansarex.owl.config

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

interface IEchoOwlControl {
    fun start()
    fun stop()
    fun addObserver(observer: Observer<EchoOwlResult>)
    fun removeObserver(observer: Observer<EchoOwlResult>)
    fun listen(owner: LifecycleOwner, observer: Observer<EchoOwlResult>)
}
