/*
 * Maps each button of the simple remote layout to the key code string sent for it. The constructor
 * fills RcuKeyRegistry's SparseArray so that fromButtonId can resolve a view ID to a key.
 */
package com.welteno.android.module.rcu;

enum RcuKey {

    RCU_KEY_MUTE(ViewIds.rcu_button_mute, "113"),
    RCU_KEY_EXIT(ViewIds.rcu_button_n, "174"),
    RCU_KEY_POWER(ViewIds.rcu_button_standby, "116"),
    RCU_KEY_OPTION(ViewIds.rcu_button_opt, "357"),
    RCU_KEY_INFO(ViewIds.rcu_button_info, "358"),
    RCU_KEY_UP(ViewIds.rcu_button_up, "103"),
    RCU_KEY_LEFT(ViewIds.rcu_button_left, "105"),
    RCU_KEY_SELECT(ViewIds.rcu_button_ok, "353"),
    RCU_KEY_RIGHT(ViewIds.rcu_button_right, "106"),
    RCU_KEY_DOWN(ViewIds.rcu_button_down, "108"),
    RCU_KEY_VOLUMEUP(ViewIds.rcu_button_vol_plus, "115"),
    RCU_KEY_CHANNELUP(ViewIds.rcu_button_ch_plus, "402"),
    RCU_KEY_BACK(ViewIds.rcu_button_back, "158"),
    RCU_KEY_VOLUMEDOWN(ViewIds.rcu_button_vol_minus, "114"),
    RCU_KEY_CHANNELDOWN(ViewIds.rcu_button_ch_minus, "403");

    private final String code;

    RcuKey(int buttonId, String keyCode) {
        this.code = keyCode;
        // Registration happens as each constant is created, and a duplicate button ID would keep
        // only the later constant.
        RcuKeyRegistry.buttonMap.put(buttonId, this);
    }

    final String getCode() {
        return this.code;
    }

    /**
     * Returns null for unmapped IDs, and SimpleRcuFragment uses that to send nothing for such
     * presses.
     */
    static RcuKey fromButtonId(Integer id) {
        return RcuKeyRegistry.buttonMap.get(id);
    }
}
