/*
 * Maps string color names to color resource IDs from this module's R class. It does this by
 * overriding getMapOfColor from BaseColorByTheme. Each call builds and returns a new
 * insertion-ordered map, so no state is shared between calls or between instances. A caller
 * holding a name such as "qh_primary_5" gets back R.color.qh_primary_5, and a name that is not
 * listed gives null from get. The values are resource IDs, not resolved colors, so turning one
 * into a color still needs Resources or a Context.
 */
package tech.lansarex.kuril.theme.color.dumpling.theme

import tech.lansarex.kuril.theme.R

/**
 * The class declares no fields or constructor parameters, so all of its own behaviour is the
 * single override below. Kotlin classes and members are final unless marked otherwise. This only
 * compiles if BaseColorByTheme is open or abstract, has a no-argument constructor, and leaves
 * getMapOfColor open or abstract for overriding.
 */
class QHColorByTheme : BaseColorByTheme() {
    /**
     * The declared return type is the read-only Map interface, so callers get no put or remove
     * through it, although the object is a MutableMap. Because every call creates a new map, a
     * caller that casts and mutates the result changes only its own copy. Every call re-runs all
     * 522 puts below. A caller doing many lookups pays that cost each time unless it keeps one
     * result and reuses it.
     */
    override fun getMapOfColor(): Map<String, Int> {
        // mutableMapOf gives a LinkedHashMap, so iteration follows the order of the puts below,
        // not alphabetical or resource order. also runs the block and then returns the map itself,
        // so the block's last expression is discarded. If a key were put twice, the later put
        // would replace the earlier value without any error. Adding a line whose key already
        // appears would therefore silently change the result.
        return mutableMapOf<String, Int>().also {
            // Every key below is spelled the same as the R.color field on its line, so the name a
            // caller passes is the resource entry name. When adding an entry, keep both halves
            // identical. The bg scale runs from 1 to 4, so "qh_bg_4" is found and "qh_bg_5"
            // returns null.
            it["qh_bg_1"] = R.color.qh_bg_1
            it["qh_bg_2"] = R.color.qh_bg_2
            it["qh_bg_3"] = R.color.qh_bg_3
            it["qh_bg_4"] = R.color.qh_bg_4
            // The border scale stops at 3, one step shorter than bg. Lookups are exact,
            // case-sensitive string matches, so "QH_BORDER_1", "qh_border_01" or a name with
            // trailing spaces all return null. Normalising input is left to whoever calls get on
            // the map.
            it["qh_border_1"] = R.color.qh_border_1
            it["qh_border_2"] = R.color.qh_border_2
            it["qh_border_3"] = R.color.qh_border_3
            // The default family opens with a numbered scale from 1 to 9, followed by named
            // variants. Error, primary, secondary, success, trade, vip, warning and trans_black
            // repeat this 23-key base set with only the family segment changed. White uses the
            // same 23 plus four extra keys. Swapping the family segment therefore gives a valid
            // name: "qh_default_7" becomes "qh_warning_7".
            it["qh_default_1"] = R.color.qh_default_1
            it["qh_default_2"] = R.color.qh_default_2
            it["qh_default_3"] = R.color.qh_default_3
            it["qh_default_4"] = R.color.qh_default_4
            it["qh_default_5"] = R.color.qh_default_5
            it["qh_default_6"] = R.color.qh_default_6
            it["qh_default_7"] = R.color.qh_default_7
            it["qh_default_8"] = R.color.qh_default_8
            it["qh_default_9"] = R.color.qh_default_9
            // border and color are separate keys next to the numbered steps. Nothing in this map
            // ties qh_default_border or qh_default_color to any particular step. Whatever relation
            // exists between them lives only in the color resource files, so changing a step's
            // resource does not change these keys.
            it["qh_default_border"] = R.color.qh_default_border
            it["qh_default_color"] = R.color.qh_default_color
            // Many variants have a disabledtemp counterpart with its own key and resource, such as
            // qh_default_solid_bg and qh_default_solid_disabledtemp_bg. The map offers no fallback
            // from one to the other. A caller that wants the disabledtemp form must build that
            // exact name itself and handle a null result if the pair does not exist.
            it["qh_default_disabledtemp_border"] = R.color.qh_default_disabledtemp_border
            it["qh_default_disabledtemp_color"] = R.color.qh_default_disabledtemp_color
            it["qh_default_outline_color"] = R.color.qh_default_outline_color
            it["qh_default_outline_disabledtemp_color"] = R.color.qh_default_outline_disabledtemp_color
            it["qh_default_soft_bg"] = R.color.qh_default_soft_bg
            it["qh_default_soft_disabledtemp_bg"] = R.color.qh_default_soft_disabledtemp_bg
            it["qh_default_solid_bg"] = R.color.qh_default_solid_bg
            it["qh_default_solid_color"] = R.color.qh_default_solid_color
            it["qh_default_solid_disabledtemp_bg"] = R.color.qh_default_solid_disabledtemp_bg
            it["qh_default_solid_disabledtemp_color"] = R.color.qh_default_solid_disabledtemp_color
            it["qh_default_text_color"] = R.color.qh_default_text_color
            it["qh_default_text_disabledtemp_color"] = R.color.qh_default_text_disabledtemp_color
            // The default bt set here has nine keys: border, color, disabledtemp_border, the
            // outline pair, soft_bg, solid_bg, solid_color and text_color. Names such as
            // "qh_default_bt_disabledtemp_color" or "qh_default_bt_soft_disabledtemp_bg" are not
            // put anywhere, so they return null. qh_default_bt_text_disabledtemp_color is put much
            // further down, next to the tag entries.
            it["qh_default_bt_border"] = R.color.qh_default_bt_border
            it["qh_default_bt_color"] = R.color.qh_default_bt_color
            it["qh_default_bt_disabledtemp_border"] = R.color.qh_default_bt_disabledtemp_border
            it["qh_default_bt_outline_color"] = R.color.qh_default_bt_outline_color
            it["qh_default_bt_outline_disabledtemp_color"] = R.color.qh_default_bt_outline_disabledtemp_color
            it["qh_default_bt_soft_bg"] = R.color.qh_default_bt_soft_bg
            it["qh_default_bt_solid_bg"] = R.color.qh_default_bt_solid_bg
            it["qh_default_bt_solid_color"] = R.color.qh_default_bt_solid_color
            it["qh_default_bt_text_color"] = R.color.qh_default_bt_text_color
            // Error's base set matches default's key for key, so "qh_default_soft_bg" and
            // "qh_error_soft_bg" both resolve. Each still points at its own resource, so equal
            // suffixes do not mean equal colors. The numbered steps again run from 1 to 9.
            it["qh_error_1"] = R.color.qh_error_1
            it["qh_error_2"] = R.color.qh_error_2
            it["qh_error_3"] = R.color.qh_error_3
            it["qh_error_4"] = R.color.qh_error_4
            it["qh_error_5"] = R.color.qh_error_5
            it["qh_error_6"] = R.color.qh_error_6
            it["qh_error_7"] = R.color.qh_error_7
            it["qh_error_8"] = R.color.qh_error_8
            it["qh_error_9"] = R.color.qh_error_9
            it["qh_error_border"] = R.color.qh_error_border
            it["qh_error_color"] = R.color.qh_error_color
            it["qh_error_disabledtemp_border"] = R.color.qh_error_disabledtemp_border
            it["qh_error_disabledtemp_color"] = R.color.qh_error_disabledtemp_color
            it["qh_error_outline_color"] = R.color.qh_error_outline_color
            it["qh_error_outline_disabledtemp_color"] = R.color.qh_error_outline_disabledtemp_color
            it["qh_error_soft_bg"] = R.color.qh_error_soft_bg
            it["qh_error_soft_disabledtemp_bg"] = R.color.qh_error_soft_disabledtemp_bg
            it["qh_error_solid_bg"] = R.color.qh_error_solid_bg
            it["qh_error_solid_color"] = R.color.qh_error_solid_color
            it["qh_error_solid_disabledtemp_bg"] = R.color.qh_error_solid_disabledtemp_bg
            it["qh_error_solid_disabledtemp_color"] = R.color.qh_error_solid_disabledtemp_color
            it["qh_error_text_color"] = R.color.qh_error_text_color
            it["qh_error_text_disabledtemp_color"] = R.color.qh_error_text_disabledtemp_color
            // This is the full fourteen-key bt set: border, color, the disabledtemp border and
            // color, and outline, soft, solid and text entries, each with its disabledtemp
            // counterpart. Secondary, success, trade, warning and trans_black use this exact set.
            // Primary and vip add two keys to it, and white adds one.
            it["qh_error_bt_border"] = R.color.qh_error_bt_border
            it["qh_error_bt_color"] = R.color.qh_error_bt_color
            it["qh_error_bt_disabledtemp_border"] = R.color.qh_error_bt_disabledtemp_border
            it["qh_error_bt_disabledtemp_color"] = R.color.qh_error_bt_disabledtemp_color
            it["qh_error_bt_outline_color"] = R.color.qh_error_bt_outline_color
            it["qh_error_bt_outline_disabledtemp_color"] = R.color.qh_error_bt_outline_disabledtemp_color
            it["qh_error_bt_soft_bg"] = R.color.qh_error_bt_soft_bg
            it["qh_error_bt_soft_disabledtemp_bg"] = R.color.qh_error_bt_soft_disabledtemp_bg
            it["qh_error_bt_solid_bg"] = R.color.qh_error_bt_solid_bg
            it["qh_error_bt_solid_color"] = R.color.qh_error_bt_solid_color
            it["qh_error_bt_solid_disabledtemp_bg"] = R.color.qh_error_bt_solid_disabledtemp_bg
            it["qh_error_bt_solid_disabledtemp_color"] = R.color.qh_error_bt_solid_disabledtemp_color
            it["qh_error_bt_text_color"] = R.color.qh_error_bt_text_color
            it["qh_error_bt_text_disabledtemp_color"] = R.color.qh_error_bt_text_disabledtemp_color
            // icon has numbered steps 1 to 3 plus a disabled key. Its suffix is plain disabled,
            // not disabledtemp, so "qh_icon_disabledtemp" returns null while "qh_icon_disabled"
            // resolves. The text family later follows the same four-key shape.
            it["qh_icon_1"] = R.color.qh_icon_1
            it["qh_icon_2"] = R.color.qh_icon_2
            it["qh_icon_3"] = R.color.qh_icon_3
            it["qh_icon_disabled"] = R.color.qh_icon_disabled
            // mask has steps 1 to 3 plus active and hover here. qh_mask_4 is put much later, after
            // the error tag entries. In iteration order it therefore comes well after qh_mask_3,
            // but a lookup by key finds it regardless of position.
            it["qh_mask_1"] = R.color.qh_mask_1
            it["qh_mask_2"] = R.color.qh_mask_2
            it["qh_mask_3"] = R.color.qh_mask_3
            it["qh_mask_active"] = R.color.qh_mask_active
            it["qh_mask_hover"] = R.color.qh_mask_hover
            // Primary's base set uses the same 23 keys as default and error. Primary also owns two
            // extra base keys, qh_primary_disabled_bg and qh_primary_disabled_color, which are put
            // further down in the second block of entries.
            it["qh_primary_1"] = R.color.qh_primary_1
            it["qh_primary_2"] = R.color.qh_primary_2
            it["qh_primary_3"] = R.color.qh_primary_3
            it["qh_primary_4"] = R.color.qh_primary_4
            it["qh_primary_5"] = R.color.qh_primary_5
            it["qh_primary_6"] = R.color.qh_primary_6
            it["qh_primary_7"] = R.color.qh_primary_7
            it["qh_primary_8"] = R.color.qh_primary_8
            it["qh_primary_9"] = R.color.qh_primary_9
            it["qh_primary_border"] = R.color.qh_primary_border
            it["qh_primary_color"] = R.color.qh_primary_color
            it["qh_primary_disabledtemp_border"] = R.color.qh_primary_disabledtemp_border
            it["qh_primary_disabledtemp_color"] = R.color.qh_primary_disabledtemp_color
            it["qh_primary_outline_color"] = R.color.qh_primary_outline_color
            it["qh_primary_outline_disabledtemp_color"] = R.color.qh_primary_outline_disabledtemp_color
            it["qh_primary_soft_bg"] = R.color.qh_primary_soft_bg
            it["qh_primary_soft_disabledtemp_bg"] = R.color.qh_primary_soft_disabledtemp_bg
            it["qh_primary_solid_bg"] = R.color.qh_primary_solid_bg
            it["qh_primary_solid_color"] = R.color.qh_primary_solid_color
            it["qh_primary_solid_disabledtemp_bg"] = R.color.qh_primary_solid_disabledtemp_bg
            it["qh_primary_solid_disabledtemp_color"] = R.color.qh_primary_solid_disabledtemp_color
            it["qh_primary_text_color"] = R.color.qh_primary_text_color
            it["qh_primary_text_disabledtemp_color"] = R.color.qh_primary_text_disabledtemp_color
            // Primary's bt set holds sixteen keys: the fourteen shared with error plus the two
            // plain-disabled entries just below.
            it["qh_primary_bt_border"] = R.color.qh_primary_bt_border
            it["qh_primary_bt_color"] = R.color.qh_primary_bt_color
            // qh_primary_bt_disabled_bg and qh_primary_bt_disabled_color are separate keys from
            // the disabledtemp ones that follow, each with its own resource. A caller must pick
            // the exact suffix it wants. Asking for one does not fall back to the other.
            it["qh_primary_bt_disabled_bg"] = R.color.qh_primary_bt_disabled_bg
            it["qh_primary_bt_disabled_color"] = R.color.qh_primary_bt_disabled_color
            it["qh_primary_bt_disabledtemp_border"] = R.color.qh_primary_bt_disabledtemp_border
            it["qh_primary_bt_disabledtemp_color"] = R.color.qh_primary_bt_disabledtemp_color
            it["qh_primary_bt_outline_color"] = R.color.qh_primary_bt_outline_color
            it["qh_primary_bt_outline_disabledtemp_color"] = R.color.qh_primary_bt_outline_disabledtemp_color
            it["qh_primary_bt_soft_bg"] = R.color.qh_primary_bt_soft_bg
            it["qh_primary_bt_soft_disabledtemp_bg"] = R.color.qh_primary_bt_soft_disabledtemp_bg
            it["qh_primary_bt_solid_bg"] = R.color.qh_primary_bt_solid_bg
            it["qh_primary_bt_solid_color"] = R.color.qh_primary_bt_solid_color
            it["qh_primary_bt_solid_disabledtemp_bg"] = R.color.qh_primary_bt_solid_disabledtemp_bg
            it["qh_primary_bt_solid_disabledtemp_color"] = R.color.qh_primary_bt_solid_disabledtemp_color
            it["qh_primary_bt_text_color"] = R.color.qh_primary_bt_text_color
            it["qh_primary_bt_text_disabledtemp_color"] = R.color.qh_primary_bt_text_disabledtemp_color
            // Secondary repeats the 23-key base set and then the fourteen-key bt set. That gives
            // 37 secondary keys in this block, with its tag entries added later.
            it["qh_secondary_1"] = R.color.qh_secondary_1
            it["qh_secondary_2"] = R.color.qh_secondary_2
            it["qh_secondary_3"] = R.color.qh_secondary_3
            it["qh_secondary_4"] = R.color.qh_secondary_4
            it["qh_secondary_5"] = R.color.qh_secondary_5
            it["qh_secondary_6"] = R.color.qh_secondary_6
            it["qh_secondary_7"] = R.color.qh_secondary_7
            it["qh_secondary_8"] = R.color.qh_secondary_8
            it["qh_secondary_9"] = R.color.qh_secondary_9
            it["qh_secondary_border"] = R.color.qh_secondary_border
            it["qh_secondary_color"] = R.color.qh_secondary_color
            it["qh_secondary_disabledtemp_border"] = R.color.qh_secondary_disabledtemp_border
            it["qh_secondary_disabledtemp_color"] = R.color.qh_secondary_disabledtemp_color
            it["qh_secondary_outline_color"] = R.color.qh_secondary_outline_color
            it["qh_secondary_outline_disabledtemp_color"] = R.color.qh_secondary_outline_disabledtemp_color
            it["qh_secondary_soft_bg"] = R.color.qh_secondary_soft_bg
            it["qh_secondary_soft_disabledtemp_bg"] = R.color.qh_secondary_soft_disabledtemp_bg
            it["qh_secondary_solid_bg"] = R.color.qh_secondary_solid_bg
            it["qh_secondary_solid_color"] = R.color.qh_secondary_solid_color
            it["qh_secondary_solid_disabledtemp_bg"] = R.color.qh_secondary_solid_disabledtemp_bg
            it["qh_secondary_solid_disabledtemp_color"] = R.color.qh_secondary_solid_disabledtemp_color
            it["qh_secondary_text_color"] = R.color.qh_secondary_text_color
            it["qh_secondary_text_disabledtemp_color"] = R.color.qh_secondary_text_disabledtemp_color
            it["qh_secondary_bt_border"] = R.color.qh_secondary_bt_border
            it["qh_secondary_bt_color"] = R.color.qh_secondary_bt_color
            it["qh_secondary_bt_disabledtemp_border"] = R.color.qh_secondary_bt_disabledtemp_border
            it["qh_secondary_bt_disabledtemp_color"] = R.color.qh_secondary_bt_disabledtemp_color
            it["qh_secondary_bt_outline_color"] = R.color.qh_secondary_bt_outline_color
            it["qh_secondary_bt_outline_disabledtemp_color"] = R.color.qh_secondary_bt_outline_disabledtemp_color
            it["qh_secondary_bt_soft_bg"] = R.color.qh_secondary_bt_soft_bg
            it["qh_secondary_bt_soft_disabledtemp_bg"] = R.color.qh_secondary_bt_soft_disabledtemp_bg
            it["qh_secondary_bt_solid_bg"] = R.color.qh_secondary_bt_solid_bg
            it["qh_secondary_bt_solid_color"] = R.color.qh_secondary_bt_solid_color
            it["qh_secondary_bt_solid_disabledtemp_bg"] = R.color.qh_secondary_bt_solid_disabledtemp_bg
            it["qh_secondary_bt_solid_disabledtemp_color"] = R.color.qh_secondary_bt_solid_disabledtemp_color
            it["qh_secondary_bt_text_color"] = R.color.qh_secondary_bt_text_color
            it["qh_secondary_bt_text_disabledtemp_color"] = R.color.qh_secondary_bt_text_disabledtemp_color
            // Success has the same layout as secondary: 23 base keys, then fourteen bt keys. For
            // example, "qh_success_bt_solid_disabledtemp_color" resolves to the resource of the
            // same name.
            it["qh_success_1"] = R.color.qh_success_1
            it["qh_success_2"] = R.color.qh_success_2
            it["qh_success_3"] = R.color.qh_success_3
            it["qh_success_4"] = R.color.qh_success_4
            it["qh_success_5"] = R.color.qh_success_5
            it["qh_success_6"] = R.color.qh_success_6
            it["qh_success_7"] = R.color.qh_success_7
            it["qh_success_8"] = R.color.qh_success_8
            it["qh_success_9"] = R.color.qh_success_9
            it["qh_success_border"] = R.color.qh_success_border
            it["qh_success_color"] = R.color.qh_success_color
            it["qh_success_disabledtemp_border"] = R.color.qh_success_disabledtemp_border
            it["qh_success_disabledtemp_color"] = R.color.qh_success_disabledtemp_color
            it["qh_success_outline_color"] = R.color.qh_success_outline_color
            it["qh_success_outline_disabledtemp_color"] = R.color.qh_success_outline_disabledtemp_color
            it["qh_success_soft_bg"] = R.color.qh_success_soft_bg
            it["qh_success_soft_disabledtemp_bg"] = R.color.qh_success_soft_disabledtemp_bg
            it["qh_success_solid_bg"] = R.color.qh_success_solid_bg
            it["qh_success_solid_color"] = R.color.qh_success_solid_color
            it["qh_success_solid_disabledtemp_bg"] = R.color.qh_success_solid_disabledtemp_bg
            it["qh_success_solid_disabledtemp_color"] = R.color.qh_success_solid_disabledtemp_color
            it["qh_success_text_color"] = R.color.qh_success_text_color
            it["qh_success_text_disabledtemp_color"] = R.color.qh_success_text_disabledtemp_color
            it["qh_success_bt_border"] = R.color.qh_success_bt_border
            it["qh_success_bt_color"] = R.color.qh_success_bt_color
            it["qh_success_bt_disabledtemp_border"] = R.color.qh_success_bt_disabledtemp_border
            it["qh_success_bt_disabledtemp_color"] = R.color.qh_success_bt_disabledtemp_color
            it["qh_success_bt_outline_color"] = R.color.qh_success_bt_outline_color
            it["qh_success_bt_outline_disabledtemp_color"] = R.color.qh_success_bt_outline_disabledtemp_color
            it["qh_success_bt_soft_bg"] = R.color.qh_success_bt_soft_bg
            it["qh_success_bt_soft_disabledtemp_bg"] = R.color.qh_success_bt_soft_disabledtemp_bg
            it["qh_success_bt_solid_bg"] = R.color.qh_success_bt_solid_bg
            it["qh_success_bt_solid_color"] = R.color.qh_success_bt_solid_color
            it["qh_success_bt_solid_disabledtemp_bg"] = R.color.qh_success_bt_solid_disabledtemp_bg
            it["qh_success_bt_solid_disabledtemp_color"] = R.color.qh_success_bt_solid_disabledtemp_color
            it["qh_success_bt_text_color"] = R.color.qh_success_bt_text_color
            it["qh_success_bt_text_disabledtemp_color"] = R.color.qh_success_bt_text_disabledtemp_color
            // text has three numbered steps and a disabled key, the same shape as icon.
            // "qh_text_4" returns null, and so does "qh_text_disabledtemp".
            it["qh_text_1"] = R.color.qh_text_1
            it["qh_text_2"] = R.color.qh_text_2
            it["qh_text_3"] = R.color.qh_text_3
            it["qh_text_disabled"] = R.color.qh_text_disabled
            // Trade follows the 23-base-key layout again, then its fourteen bt keys. Its tag
            // entries appear later in the second block.
            it["qh_trade_1"] = R.color.qh_trade_1
            it["qh_trade_2"] = R.color.qh_trade_2
            it["qh_trade_3"] = R.color.qh_trade_3
            it["qh_trade_4"] = R.color.qh_trade_4
            it["qh_trade_5"] = R.color.qh_trade_5
            it["qh_trade_6"] = R.color.qh_trade_6
            it["qh_trade_7"] = R.color.qh_trade_7
            it["qh_trade_8"] = R.color.qh_trade_8
            it["qh_trade_9"] = R.color.qh_trade_9
            it["qh_trade_border"] = R.color.qh_trade_border
            it["qh_trade_color"] = R.color.qh_trade_color
            it["qh_trade_disabledtemp_border"] = R.color.qh_trade_disabledtemp_border
            it["qh_trade_disabledtemp_color"] = R.color.qh_trade_disabledtemp_color
            it["qh_trade_outline_color"] = R.color.qh_trade_outline_color
            it["qh_trade_outline_disabledtemp_color"] = R.color.qh_trade_outline_disabledtemp_color
            it["qh_trade_soft_bg"] = R.color.qh_trade_soft_bg
            it["qh_trade_soft_disabledtemp_bg"] = R.color.qh_trade_soft_disabledtemp_bg
            it["qh_trade_solid_bg"] = R.color.qh_trade_solid_bg
            it["qh_trade_solid_color"] = R.color.qh_trade_solid_color
            it["qh_trade_solid_disabledtemp_bg"] = R.color.qh_trade_solid_disabledtemp_bg
            it["qh_trade_solid_disabledtemp_color"] = R.color.qh_trade_solid_disabledtemp_color
            it["qh_trade_text_color"] = R.color.qh_trade_text_color
            it["qh_trade_text_disabledtemp_color"] = R.color.qh_trade_text_disabledtemp_color
            it["qh_trade_bt_border"] = R.color.qh_trade_bt_border
            it["qh_trade_bt_color"] = R.color.qh_trade_bt_color
            it["qh_trade_bt_disabledtemp_border"] = R.color.qh_trade_bt_disabledtemp_border
            it["qh_trade_bt_disabledtemp_color"] = R.color.qh_trade_bt_disabledtemp_color
            it["qh_trade_bt_outline_color"] = R.color.qh_trade_bt_outline_color
            it["qh_trade_bt_outline_disabledtemp_color"] = R.color.qh_trade_bt_outline_disabledtemp_color
            it["qh_trade_bt_soft_bg"] = R.color.qh_trade_bt_soft_bg
            it["qh_trade_bt_soft_disabledtemp_bg"] = R.color.qh_trade_bt_soft_disabledtemp_bg
            it["qh_trade_bt_solid_bg"] = R.color.qh_trade_bt_solid_bg
            it["qh_trade_bt_solid_color"] = R.color.qh_trade_bt_solid_color
            it["qh_trade_bt_solid_disabledtemp_bg"] = R.color.qh_trade_bt_solid_disabledtemp_bg
            it["qh_trade_bt_solid_disabledtemp_color"] = R.color.qh_trade_bt_solid_disabledtemp_color
            it["qh_trade_bt_text_color"] = R.color.qh_trade_bt_text_color
            it["qh_trade_bt_text_disabledtemp_color"] = R.color.qh_trade_bt_text_disabledtemp_color
            // Vip's base set is the usual 23 keys. Its bt set below has sixteen keys, the same
            // count as primary's. No qh_vip_tag key is put anywhere in this map, so every vip tag
            // name returns null.
            it["qh_vip_1"] = R.color.qh_vip_1
            it["qh_vip_2"] = R.color.qh_vip_2
            it["qh_vip_3"] = R.color.qh_vip_3
            it["qh_vip_4"] = R.color.qh_vip_4
            it["qh_vip_5"] = R.color.qh_vip_5
            it["qh_vip_6"] = R.color.qh_vip_6
            it["qh_vip_7"] = R.color.qh_vip_7
            it["qh_vip_8"] = R.color.qh_vip_8
            it["qh_vip_9"] = R.color.qh_vip_9
            it["qh_vip_border"] = R.color.qh_vip_border
            it["qh_vip_color"] = R.color.qh_vip_color
            it["qh_vip_disabledtemp_border"] = R.color.qh_vip_disabledtemp_border
            it["qh_vip_disabledtemp_color"] = R.color.qh_vip_disabledtemp_color
            it["qh_vip_outline_color"] = R.color.qh_vip_outline_color
            it["qh_vip_outline_disabledtemp_color"] = R.color.qh_vip_outline_disabledtemp_color
            it["qh_vip_soft_bg"] = R.color.qh_vip_soft_bg
            it["qh_vip_soft_disabledtemp_bg"] = R.color.qh_vip_soft_disabledtemp_bg
            it["qh_vip_solid_bg"] = R.color.qh_vip_solid_bg
            it["qh_vip_solid_color"] = R.color.qh_vip_solid_color
            it["qh_vip_solid_disabledtemp_bg"] = R.color.qh_vip_solid_disabledtemp_bg
            it["qh_vip_solid_disabledtemp_color"] = R.color.qh_vip_solid_disabledtemp_color
            it["qh_vip_text_color"] = R.color.qh_vip_text_color
            it["qh_vip_text_disabledtemp_color"] = R.color.qh_vip_text_disabledtemp_color
            it["qh_vip_bt_border"] = R.color.qh_vip_bt_border
            it["qh_vip_bt_color"] = R.color.qh_vip_bt_color
            // Like primary's bt set, vip's bt set carries plain-disabled bg and color keys
            // alongside the disabledtemp ones. Each is a distinct entry, so
            // "qh_vip_bt_disabled_bg" and "qh_vip_bt_disabledtemp_border" resolve to different
            // resources.
            it["qh_vip_bt_disabled_bg"] = R.color.qh_vip_bt_disabled_bg
            it["qh_vip_bt_disabled_color"] = R.color.qh_vip_bt_disabled_color
            it["qh_vip_bt_disabledtemp_border"] = R.color.qh_vip_bt_disabledtemp_border
            it["qh_vip_bt_disabledtemp_color"] = R.color.qh_vip_bt_disabledtemp_color
            it["qh_vip_bt_outline_color"] = R.color.qh_vip_bt_outline_color
            it["qh_vip_bt_outline_disabledtemp_color"] = R.color.qh_vip_bt_outline_disabledtemp_color
            it["qh_vip_bt_soft_bg"] = R.color.qh_vip_bt_soft_bg
            it["qh_vip_bt_soft_disabledtemp_bg"] = R.color.qh_vip_bt_soft_disabledtemp_bg
            it["qh_vip_bt_solid_bg"] = R.color.qh_vip_bt_solid_bg
            it["qh_vip_bt_solid_color"] = R.color.qh_vip_bt_solid_color
            it["qh_vip_bt_solid_disabledtemp_bg"] = R.color.qh_vip_bt_solid_disabledtemp_bg
            it["qh_vip_bt_solid_disabledtemp_color"] = R.color.qh_vip_bt_solid_disabledtemp_color
            it["qh_vip_bt_text_color"] = R.color.qh_vip_bt_text_color
            it["qh_vip_bt_text_disabledtemp_color"] = R.color.qh_vip_bt_text_disabledtemp_color
            // Warning uses the 23-key base set and the fourteen-key bt set, matching secondary,
            // success and trade. Its tag set is put in the later block.
            it["qh_warning_1"] = R.color.qh_warning_1
            it["qh_warning_2"] = R.color.qh_warning_2
            it["qh_warning_3"] = R.color.qh_warning_3
            it["qh_warning_4"] = R.color.qh_warning_4
            it["qh_warning_5"] = R.color.qh_warning_5
            it["qh_warning_6"] = R.color.qh_warning_6
            it["qh_warning_7"] = R.color.qh_warning_7
            it["qh_warning_8"] = R.color.qh_warning_8
            it["qh_warning_9"] = R.color.qh_warning_9
            it["qh_warning_border"] = R.color.qh_warning_border
            it["qh_warning_color"] = R.color.qh_warning_color
            it["qh_warning_disabledtemp_border"] = R.color.qh_warning_disabledtemp_border
            it["qh_warning_disabledtemp_color"] = R.color.qh_warning_disabledtemp_color
            it["qh_warning_outline_color"] = R.color.qh_warning_outline_color
            it["qh_warning_outline_disabledtemp_color"] = R.color.qh_warning_outline_disabledtemp_color
            it["qh_warning_soft_bg"] = R.color.qh_warning_soft_bg
            it["qh_warning_soft_disabledtemp_bg"] = R.color.qh_warning_soft_disabledtemp_bg
            it["qh_warning_solid_bg"] = R.color.qh_warning_solid_bg
            it["qh_warning_solid_color"] = R.color.qh_warning_solid_color
            it["qh_warning_solid_disabledtemp_bg"] = R.color.qh_warning_solid_disabledtemp_bg
            it["qh_warning_solid_disabledtemp_color"] = R.color.qh_warning_solid_disabledtemp_color
            it["qh_warning_text_color"] = R.color.qh_warning_text_color
            it["qh_warning_text_disabledtemp_color"] = R.color.qh_warning_text_disabledtemp_color
            it["qh_warning_bt_border"] = R.color.qh_warning_bt_border
            it["qh_warning_bt_color"] = R.color.qh_warning_bt_color
            it["qh_warning_bt_disabledtemp_border"] = R.color.qh_warning_bt_disabledtemp_border
            it["qh_warning_bt_disabledtemp_color"] = R.color.qh_warning_bt_disabledtemp_color
            it["qh_warning_bt_outline_color"] = R.color.qh_warning_bt_outline_color
            it["qh_warning_bt_outline_disabledtemp_color"] = R.color.qh_warning_bt_outline_disabledtemp_color
            it["qh_warning_bt_soft_bg"] = R.color.qh_warning_bt_soft_bg
            it["qh_warning_bt_soft_disabledtemp_bg"] = R.color.qh_warning_bt_soft_disabledtemp_bg
            it["qh_warning_bt_solid_bg"] = R.color.qh_warning_bt_solid_bg
            it["qh_warning_bt_solid_color"] = R.color.qh_warning_bt_solid_color
            it["qh_warning_bt_solid_disabledtemp_bg"] = R.color.qh_warning_bt_solid_disabledtemp_bg
            it["qh_warning_bt_solid_disabledtemp_color"] = R.color.qh_warning_bt_solid_disabledtemp_color
            it["qh_warning_bt_text_color"] = R.color.qh_warning_bt_text_color
            it["qh_warning_bt_text_disabledtemp_color"] = R.color.qh_warning_bt_text_disabledtemp_color
            // White's base set has 27 keys: the shared 23 plus border2, border3, text_color2 and
            // text_color3. Names formed from these extra suffixes exist only for white. For
            // example, "qh_primary_border2" returns null.
            it["qh_white_1"] = R.color.qh_white_1
            it["qh_white_2"] = R.color.qh_white_2
            it["qh_white_3"] = R.color.qh_white_3
            it["qh_white_4"] = R.color.qh_white_4
            it["qh_white_5"] = R.color.qh_white_5
            it["qh_white_6"] = R.color.qh_white_6
            it["qh_white_7"] = R.color.qh_white_7
            it["qh_white_8"] = R.color.qh_white_8
            it["qh_white_9"] = R.color.qh_white_9
            it["qh_white_border"] = R.color.qh_white_border
            // border2 and border3 are separate keys with their own resources. The numeric suffix
            // is part of the name string and is not an index into any scale. This differs from the
            // numbered steps above, which use an underscore before the number.
            it["qh_white_border2"] = R.color.qh_white_border2
            it["qh_white_border3"] = R.color.qh_white_border3
            it["qh_white_color"] = R.color.qh_white_color
            it["qh_white_disabledtemp_border"] = R.color.qh_white_disabledtemp_border
            it["qh_white_disabledtemp_color"] = R.color.qh_white_disabledtemp_color
            it["qh_white_outline_color"] = R.color.qh_white_outline_color
            it["qh_white_outline_disabledtemp_color"] = R.color.qh_white_outline_disabledtemp_color
            it["qh_white_soft_bg"] = R.color.qh_white_soft_bg
            it["qh_white_soft_disabledtemp_bg"] = R.color.qh_white_soft_disabledtemp_bg
            it["qh_white_solid_bg"] = R.color.qh_white_solid_bg
            it["qh_white_solid_color"] = R.color.qh_white_solid_color
            it["qh_white_solid_disabledtemp_bg"] = R.color.qh_white_solid_disabledtemp_bg
            it["qh_white_solid_disabledtemp_color"] = R.color.qh_white_solid_disabledtemp_color
            it["qh_white_text_color"] = R.color.qh_white_text_color
            // text_color2 and text_color3 sit between text_color and text_disabledtemp_color. No
            // disabledtemp variant exists for the numbered forms, so
            // "qh_white_text_disabledtemp_color2" returns null.
            it["qh_white_text_color2"] = R.color.qh_white_text_color2
            it["qh_white_text_color3"] = R.color.qh_white_text_color3
            it["qh_white_text_disabledtemp_color"] = R.color.qh_white_text_disabledtemp_color
            it["qh_white_bt_border"] = R.color.qh_white_bt_border
            it["qh_white_bt_color"] = R.color.qh_white_bt_color
            it["qh_white_bt_disabledtemp_border"] = R.color.qh_white_bt_disabledtemp_border
            it["qh_white_bt_disabledtemp_color"] = R.color.qh_white_bt_disabledtemp_color
            it["qh_white_bt_outline_color"] = R.color.qh_white_bt_outline_color
            it["qh_white_bt_outline_disabledtemp_color"] = R.color.qh_white_bt_outline_disabledtemp_color
            // White's bt set has fifteen keys: the fourteen shared ones plus this second outline
            // disabledtemp entry. No other family in this map has that key.
            it["qh_white_bt_outline_disabledtemp_color2"] = R.color.qh_white_bt_outline_disabledtemp_color2
            it["qh_white_bt_soft_bg"] = R.color.qh_white_bt_soft_bg
            it["qh_white_bt_soft_disabledtemp_bg"] = R.color.qh_white_bt_soft_disabledtemp_bg
            it["qh_white_bt_solid_bg"] = R.color.qh_white_bt_solid_bg
            it["qh_white_bt_solid_color"] = R.color.qh_white_bt_solid_color
            it["qh_white_bt_solid_disabledtemp_bg"] = R.color.qh_white_bt_solid_disabledtemp_bg
            it["qh_white_bt_solid_disabledtemp_color"] = R.color.qh_white_bt_solid_disabledtemp_color
            it["qh_white_bt_text_color"] = R.color.qh_white_bt_text_color
            it["qh_white_bt_text_disabledtemp_color"] = R.color.qh_white_bt_text_disabledtemp_color
            // The puts from here on form a second run that does not follow the family order above.
            // This key completes default's bt entries but sits apart from them. Its position
            // affects only iteration order; lookups find it the same way.
            it["qh_default_bt_text_disabledtemp_color"] = R.color.qh_default_bt_text_disabledtemp_color
            // The default tag set has ten keys. It has disabledtemp_border but no
            // disabledtemp_color, soft_disabledtemp_bg, or solid disabledtemp pair, so those
            // default tag names return null. The error tag set that follows has all fourteen.
            it["qh_default_tag_border"] = R.color.qh_default_tag_border
            it["qh_default_tag_color"] = R.color.qh_default_tag_color
            it["qh_default_tag_disabledtemp_border"] = R.color.qh_default_tag_disabledtemp_border
            it["qh_default_tag_outline_color"] = R.color.qh_default_tag_outline_color
            it["qh_default_tag_outline_disabledtemp_color"] = R.color.qh_default_tag_outline_disabledtemp_color
            it["qh_default_tag_soft_bg"] = R.color.qh_default_tag_soft_bg
            it["qh_default_tag_solid_bg"] = R.color.qh_default_tag_solid_bg
            it["qh_default_tag_solid_color"] = R.color.qh_default_tag_solid_color
            it["qh_default_tag_text_color"] = R.color.qh_default_tag_text_color
            it["qh_default_tag_text_disabledtemp_color"] = R.color.qh_default_tag_text_disabledtemp_color
            // Error's tag set has the same fourteen suffixes as its bt set, with tag in place of
            // bt. A caller can switch between the two by replacing that one segment, for example
            // "qh_error_bt_soft_bg" and "qh_error_tag_soft_bg".
            it["qh_error_tag_border"] = R.color.qh_error_tag_border
            it["qh_error_tag_color"] = R.color.qh_error_tag_color
            it["qh_error_tag_disabledtemp_border"] = R.color.qh_error_tag_disabledtemp_border
            it["qh_error_tag_disabledtemp_color"] = R.color.qh_error_tag_disabledtemp_color
            it["qh_error_tag_outline_color"] = R.color.qh_error_tag_outline_color
            it["qh_error_tag_outline_disabledtemp_color"] = R.color.qh_error_tag_outline_disabledtemp_color
            it["qh_error_tag_soft_bg"] = R.color.qh_error_tag_soft_bg
            it["qh_error_tag_soft_disabledtemp_bg"] = R.color.qh_error_tag_soft_disabledtemp_bg
            it["qh_error_tag_solid_bg"] = R.color.qh_error_tag_solid_bg
            it["qh_error_tag_solid_color"] = R.color.qh_error_tag_solid_color
            it["qh_error_tag_solid_disabledtemp_bg"] = R.color.qh_error_tag_solid_disabledtemp_bg
            it["qh_error_tag_solid_disabledtemp_color"] = R.color.qh_error_tag_solid_disabledtemp_color
            it["qh_error_tag_text_color"] = R.color.qh_error_tag_text_color
            it["qh_error_tag_text_disabledtemp_color"] = R.color.qh_error_tag_text_disabledtemp_color
            // The fourth mask step is put here rather than next to steps 1 to 3. Any code that
            // walks the map in iteration order and expects the mask keys together will meet it
            // only after the error tag entries.
            it["qh_mask_4"] = R.color.qh_mask_4
            // These two are primary-only base keys, with no bt or tag segment. They differ from
            // qh_primary_bt_disabled_bg and qh_primary_tag_disabled_bg, which are separate keys
            // with their own resources.
            it["qh_primary_disabled_bg"] = R.color.qh_primary_disabled_bg
            it["qh_primary_disabled_color"] = R.color.qh_primary_disabled_color
            // Primary's tag set has sixteen keys, mirroring its bt set. The fourteen shared
            // suffixes are joined by the plain-disabled bg and color entries on the next lines.
            it["qh_primary_tag_border"] = R.color.qh_primary_tag_border
            it["qh_primary_tag_color"] = R.color.qh_primary_tag_color
            it["qh_primary_tag_disabled_bg"] = R.color.qh_primary_tag_disabled_bg
            it["qh_primary_tag_disabled_color"] = R.color.qh_primary_tag_disabled_color
            it["qh_primary_tag_disabledtemp_border"] = R.color.qh_primary_tag_disabledtemp_border
            it["qh_primary_tag_disabledtemp_color"] = R.color.qh_primary_tag_disabledtemp_color
            it["qh_primary_tag_outline_color"] = R.color.qh_primary_tag_outline_color
            it["qh_primary_tag_outline_disabledtemp_color"] = R.color.qh_primary_tag_outline_disabledtemp_color
            it["qh_primary_tag_soft_bg"] = R.color.qh_primary_tag_soft_bg
            it["qh_primary_tag_soft_disabledtemp_bg"] = R.color.qh_primary_tag_soft_disabledtemp_bg
            it["qh_primary_tag_solid_bg"] = R.color.qh_primary_tag_solid_bg
            it["qh_primary_tag_solid_color"] = R.color.qh_primary_tag_solid_color
            it["qh_primary_tag_solid_disabledtemp_bg"] = R.color.qh_primary_tag_solid_disabledtemp_bg
            it["qh_primary_tag_solid_disabledtemp_color"] = R.color.qh_primary_tag_solid_disabledtemp_color
            it["qh_primary_tag_text_color"] = R.color.qh_primary_tag_text_color
            it["qh_primary_tag_text_disabledtemp_color"] = R.color.qh_primary_tag_text_disabledtemp_color
            // Secondary's tag set is the fourteen-key layout, with the same suffixes as
            // secondary's bt set. For example, "qh_secondary_tag_text_disabledtemp_color"
            // resolves.
            it["qh_secondary_tag_border"] = R.color.qh_secondary_tag_border
            it["qh_secondary_tag_color"] = R.color.qh_secondary_tag_color
            it["qh_secondary_tag_disabledtemp_border"] = R.color.qh_secondary_tag_disabledtemp_border
            it["qh_secondary_tag_disabledtemp_color"] = R.color.qh_secondary_tag_disabledtemp_color
            it["qh_secondary_tag_outline_color"] = R.color.qh_secondary_tag_outline_color
            it["qh_secondary_tag_outline_disabledtemp_color"] = R.color.qh_secondary_tag_outline_disabledtemp_color
            it["qh_secondary_tag_soft_bg"] = R.color.qh_secondary_tag_soft_bg
            it["qh_secondary_tag_soft_disabledtemp_bg"] = R.color.qh_secondary_tag_soft_disabledtemp_bg
            it["qh_secondary_tag_solid_bg"] = R.color.qh_secondary_tag_solid_bg
            it["qh_secondary_tag_solid_color"] = R.color.qh_secondary_tag_solid_color
            it["qh_secondary_tag_solid_disabledtemp_bg"] = R.color.qh_secondary_tag_solid_disabledtemp_bg
            it["qh_secondary_tag_solid_disabledtemp_color"] = R.color.qh_secondary_tag_solid_disabledtemp_color
            it["qh_secondary_tag_text_color"] = R.color.qh_secondary_tag_text_color
            it["qh_secondary_tag_text_disabledtemp_color"] = R.color.qh_secondary_tag_text_disabledtemp_color
            // Success's tag set is the fourteen-key layout, matching its bt set suffix for suffix.
            it["qh_success_tag_border"] = R.color.qh_success_tag_border
            it["qh_success_tag_color"] = R.color.qh_success_tag_color
            it["qh_success_tag_disabledtemp_border"] = R.color.qh_success_tag_disabledtemp_border
            it["qh_success_tag_disabledtemp_color"] = R.color.qh_success_tag_disabledtemp_color
            it["qh_success_tag_outline_color"] = R.color.qh_success_tag_outline_color
            it["qh_success_tag_outline_disabledtemp_color"] = R.color.qh_success_tag_outline_disabledtemp_color
            it["qh_success_tag_soft_bg"] = R.color.qh_success_tag_soft_bg
            it["qh_success_tag_soft_disabledtemp_bg"] = R.color.qh_success_tag_soft_disabledtemp_bg
            it["qh_success_tag_solid_bg"] = R.color.qh_success_tag_solid_bg
            it["qh_success_tag_solid_color"] = R.color.qh_success_tag_solid_color
            it["qh_success_tag_solid_disabledtemp_bg"] = R.color.qh_success_tag_solid_disabledtemp_bg
            it["qh_success_tag_solid_disabledtemp_color"] = R.color.qh_success_tag_solid_disabledtemp_color
            it["qh_success_tag_text_color"] = R.color.qh_success_tag_text_color
            it["qh_success_tag_text_disabledtemp_color"] = R.color.qh_success_tag_text_disabledtemp_color
            // Trade's tag set is the fourteen-key layout. Together with trade's base and bt sets,
            // trade has 51 keys in this map.
            it["qh_trade_tag_border"] = R.color.qh_trade_tag_border
            it["qh_trade_tag_color"] = R.color.qh_trade_tag_color
            it["qh_trade_tag_disabledtemp_border"] = R.color.qh_trade_tag_disabledtemp_border
            it["qh_trade_tag_disabledtemp_color"] = R.color.qh_trade_tag_disabledtemp_color
            it["qh_trade_tag_outline_color"] = R.color.qh_trade_tag_outline_color
            it["qh_trade_tag_outline_disabledtemp_color"] = R.color.qh_trade_tag_outline_disabledtemp_color
            it["qh_trade_tag_soft_bg"] = R.color.qh_trade_tag_soft_bg
            it["qh_trade_tag_soft_disabledtemp_bg"] = R.color.qh_trade_tag_soft_disabledtemp_bg
            it["qh_trade_tag_solid_bg"] = R.color.qh_trade_tag_solid_bg
            it["qh_trade_tag_solid_color"] = R.color.qh_trade_tag_solid_color
            it["qh_trade_tag_solid_disabledtemp_bg"] = R.color.qh_trade_tag_solid_disabledtemp_bg
            it["qh_trade_tag_solid_disabledtemp_color"] = R.color.qh_trade_tag_solid_disabledtemp_color
            it["qh_trade_tag_text_color"] = R.color.qh_trade_tag_text_color
            it["qh_trade_tag_text_disabledtemp_color"] = R.color.qh_trade_tag_text_disabledtemp_color
            // The trans_black family segment contains an underscore. Splitting a key on "_"
            // therefore cannot recover the family by position: the second field of
            // "qh_trans_black_1" is "trans", not the family. Build these names with "trans_black"
            // as one piece. The base set has the usual 23 keys.
            it["qh_trans_black_1"] = R.color.qh_trans_black_1
            it["qh_trans_black_2"] = R.color.qh_trans_black_2
            it["qh_trans_black_3"] = R.color.qh_trans_black_3
            it["qh_trans_black_4"] = R.color.qh_trans_black_4
            it["qh_trans_black_5"] = R.color.qh_trans_black_5
            it["qh_trans_black_6"] = R.color.qh_trans_black_6
            it["qh_trans_black_7"] = R.color.qh_trans_black_7
            it["qh_trans_black_8"] = R.color.qh_trans_black_8
            it["qh_trans_black_9"] = R.color.qh_trans_black_9
            it["qh_trans_black_border"] = R.color.qh_trans_black_border
            it["qh_trans_black_color"] = R.color.qh_trans_black_color
            it["qh_trans_black_disabledtemp_border"] = R.color.qh_trans_black_disabledtemp_border
            it["qh_trans_black_disabledtemp_color"] = R.color.qh_trans_black_disabledtemp_color
            it["qh_trans_black_outline_color"] = R.color.qh_trans_black_outline_color
            it["qh_trans_black_outline_disabledtemp_color"] = R.color.qh_trans_black_outline_disabledtemp_color
            it["qh_trans_black_soft_bg"] = R.color.qh_trans_black_soft_bg
            it["qh_trans_black_soft_disabledtemp_bg"] = R.color.qh_trans_black_soft_disabledtemp_bg
            it["qh_trans_black_solid_bg"] = R.color.qh_trans_black_solid_bg
            it["qh_trans_black_solid_color"] = R.color.qh_trans_black_solid_color
            it["qh_trans_black_solid_disabledtemp_bg"] = R.color.qh_trans_black_solid_disabledtemp_bg
            it["qh_trans_black_solid_disabledtemp_color"] = R.color.qh_trans_black_solid_disabledtemp_color
            it["qh_trans_black_text_color"] = R.color.qh_trans_black_text_color
            it["qh_trans_black_text_disabledtemp_color"] = R.color.qh_trans_black_text_disabledtemp_color
            // Trans_black's bt set has the standard fourteen keys. It is put in the second block
            // with the tag entries, unlike the bt sets of the other families, so it comes later in
            // iteration order.
            it["qh_trans_black_bt_border"] = R.color.qh_trans_black_bt_border
            it["qh_trans_black_bt_color"] = R.color.qh_trans_black_bt_color
            it["qh_trans_black_bt_disabledtemp_border"] = R.color.qh_trans_black_bt_disabledtemp_border
            it["qh_trans_black_bt_disabledtemp_color"] = R.color.qh_trans_black_bt_disabledtemp_color
            it["qh_trans_black_bt_outline_color"] = R.color.qh_trans_black_bt_outline_color
            it["qh_trans_black_bt_outline_disabledtemp_color"] = R.color.qh_trans_black_bt_outline_disabledtemp_color
            it["qh_trans_black_bt_soft_bg"] = R.color.qh_trans_black_bt_soft_bg
            it["qh_trans_black_bt_soft_disabledtemp_bg"] = R.color.qh_trans_black_bt_soft_disabledtemp_bg
            it["qh_trans_black_bt_solid_bg"] = R.color.qh_trans_black_bt_solid_bg
            it["qh_trans_black_bt_solid_color"] = R.color.qh_trans_black_bt_solid_color
            it["qh_trans_black_bt_solid_disabledtemp_bg"] = R.color.qh_trans_black_bt_solid_disabledtemp_bg
            it["qh_trans_black_bt_solid_disabledtemp_color"] = R.color.qh_trans_black_bt_solid_disabledtemp_color
            it["qh_trans_black_bt_text_color"] = R.color.qh_trans_black_bt_text_color
            it["qh_trans_black_bt_text_disabledtemp_color"] = R.color.qh_trans_black_bt_text_disabledtemp_color
            // Trans_black's tag set has fourteen keys, so this family has base, bt and tag sets
            // all in the second block, 51 keys in total.
            it["qh_trans_black_tag_border"] = R.color.qh_trans_black_tag_border
            it["qh_trans_black_tag_color"] = R.color.qh_trans_black_tag_color
            it["qh_trans_black_tag_disabledtemp_border"] = R.color.qh_trans_black_tag_disabledtemp_border
            it["qh_trans_black_tag_disabledtemp_color"] = R.color.qh_trans_black_tag_disabledtemp_color
            it["qh_trans_black_tag_outline_color"] = R.color.qh_trans_black_tag_outline_color
            it["qh_trans_black_tag_outline_disabledtemp_color"] = R.color.qh_trans_black_tag_outline_disabledtemp_color
            it["qh_trans_black_tag_soft_bg"] = R.color.qh_trans_black_tag_soft_bg
            it["qh_trans_black_tag_soft_disabledtemp_bg"] = R.color.qh_trans_black_tag_soft_disabledtemp_bg
            it["qh_trans_black_tag_solid_bg"] = R.color.qh_trans_black_tag_solid_bg
            it["qh_trans_black_tag_solid_color"] = R.color.qh_trans_black_tag_solid_color
            it["qh_trans_black_tag_solid_disabledtemp_bg"] = R.color.qh_trans_black_tag_solid_disabledtemp_bg
            it["qh_trans_black_tag_solid_disabledtemp_color"] = R.color.qh_trans_black_tag_solid_disabledtemp_color
            it["qh_trans_black_tag_text_color"] = R.color.qh_trans_black_tag_text_color
            it["qh_trans_black_tag_text_disabledtemp_color"] = R.color.qh_trans_black_tag_text_disabledtemp_color
            // Warning's tag set is the fourteen-key layout. Warning's base and bt keys come much
            // earlier, so its entries are split across both blocks in iteration order.
            it["qh_warning_tag_border"] = R.color.qh_warning_tag_border
            it["qh_warning_tag_color"] = R.color.qh_warning_tag_color
            it["qh_warning_tag_disabledtemp_border"] = R.color.qh_warning_tag_disabledtemp_border
            it["qh_warning_tag_disabledtemp_color"] = R.color.qh_warning_tag_disabledtemp_color
            it["qh_warning_tag_outline_color"] = R.color.qh_warning_tag_outline_color
            it["qh_warning_tag_outline_disabledtemp_color"] = R.color.qh_warning_tag_outline_disabledtemp_color
            it["qh_warning_tag_soft_bg"] = R.color.qh_warning_tag_soft_bg
            it["qh_warning_tag_soft_disabledtemp_bg"] = R.color.qh_warning_tag_soft_disabledtemp_bg
            it["qh_warning_tag_solid_bg"] = R.color.qh_warning_tag_solid_bg
            it["qh_warning_tag_solid_color"] = R.color.qh_warning_tag_solid_color
            it["qh_warning_tag_solid_disabledtemp_bg"] = R.color.qh_warning_tag_solid_disabledtemp_bg
            it["qh_warning_tag_solid_disabledtemp_color"] = R.color.qh_warning_tag_solid_disabledtemp_color
            it["qh_warning_tag_text_color"] = R.color.qh_warning_tag_text_color
            it["qh_warning_tag_text_disabledtemp_color"] = R.color.qh_warning_tag_text_disabledtemp_color
            // White's tag set is the fourteen-key layout. Unlike white's bt set, it has no second
            // outline disabledtemp key, so "qh_white_tag_outline_disabledtemp_color2" returns
            // null.
            it["qh_white_tag_border"] = R.color.qh_white_tag_border
            it["qh_white_tag_color"] = R.color.qh_white_tag_color
            it["qh_white_tag_disabledtemp_border"] = R.color.qh_white_tag_disabledtemp_border
            it["qh_white_tag_disabledtemp_color"] = R.color.qh_white_tag_disabledtemp_color
            it["qh_white_tag_outline_color"] = R.color.qh_white_tag_outline_color
            it["qh_white_tag_outline_disabledtemp_color"] = R.color.qh_white_tag_outline_disabledtemp_color
            it["qh_white_tag_soft_bg"] = R.color.qh_white_tag_soft_bg
            it["qh_white_tag_soft_disabledtemp_bg"] = R.color.qh_white_tag_soft_disabledtemp_bg
            it["qh_white_tag_solid_bg"] = R.color.qh_white_tag_solid_bg
            it["qh_white_tag_solid_color"] = R.color.qh_white_tag_solid_color
            it["qh_white_tag_solid_disabledtemp_bg"] = R.color.qh_white_tag_solid_disabledtemp_bg
            it["qh_white_tag_solid_disabledtemp_color"] = R.color.qh_white_tag_solid_disabledtemp_color
            it["qh_white_tag_text_color"] = R.color.qh_white_tag_text_color
            // This is the final put. also then returns the map with 522 entries, fewer only if
            // some key repeated. A color resource added to the module cannot be found by name
            // through this map until a line for it is added here. Deleting a resource while its
            // line remains stops this file from compiling.
            it["qh_white_tag_text_disabledtemp_color"] = R.color.qh_white_tag_text_disabledtemp_color
        }
    }
}
