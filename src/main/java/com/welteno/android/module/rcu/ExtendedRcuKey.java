/*
 * Maps each button of the extended remote layout to the key code string sent for it, and registers
 * every constant in ExtendedRcuKeyRegistry's SparseArray so that fromButtonId can resolve a view
 * ID.
 */
package com.welteno.android.module.rcu;

enum ExtendedRcuKey {

    KEY_VOD(ViewIds.vodButton, "361"),
    KEY_LIST(ViewIds.listButton, "395"),
    KEY_TEXT(ViewIds.textButton, "388"),
    KEY_EPG(ViewIds.epgButton, "365"),
    KEY_APP(ViewIds.appButton, "367"),
    KEY_AT(ViewIds.atButton, "385"),
    KEY_PORTAL(ViewIds.portalButton, "102"),
    KEY_SETUP(ViewIds.setupButton, "139"),
    KEY_RED(ViewIds.redButton, "398"),
    KEY_GREEN(ViewIds.greenButton, "399"),
    KEY_YELLOW(ViewIds.yellowButton, "400"),
    KEY_BLUE(ViewIds.blueButton, "401"),
    KEY_STOP(ViewIds.stopButton, "128"),
    KEY_PLAY(ViewIds.playButton, "207"),
    KEY_RECORD(ViewIds.recButton, "167"),
    KEY_REVIND(ViewIds.revButton, "168"),
    KEY_PAUSE(ViewIds.pauseButton, "119"),
    KEY_FORWARD(ViewIds.ffButton, "159"),
    KEY_1(ViewIds.button1, "2"),
    KEY_2(ViewIds.button2, "3"),
    KEY_3(ViewIds.button3, "4"),
    KEY_4(ViewIds.button4, "5"),
    KEY_5(ViewIds.button5, "6"),
    KEY_6(ViewIds.button6, "7"),
    KEY_7(ViewIds.button7, "8"),
    KEY_8(ViewIds.button8, "9"),
    KEY_9(ViewIds.button9, "10"),
    KEY_0(ViewIds.button0, "11"),
    KEY_ASTERIKS(ViewIds.buttonAsterisk, "55");

    private final String code;

    /**
     * An enum constructor cannot use the enum's own static fields, because they are not yet set
     * when the constants are built, so the map lives in a separate class.
     */
    ExtendedRcuKey(int buttonId, String keyCode) {
        this.code = keyCode;
        // If two constants shared a button ID, the later one would overwrite the earlier entry.
        ExtendedRcuKeyRegistry.buttonMap.put(buttonId, this);
    }

    final String getCode() {
        return this.code;
    }

    /**
     * Returns null for an unmapped ID. Calling this static method initialises the enum first, so
     * the map is always filled by then.
     */
    static ExtendedRcuKey fromButtonId(Integer id) {
        return ExtendedRcuKeyRegistry.buttonMap.get(id);
    }
}
