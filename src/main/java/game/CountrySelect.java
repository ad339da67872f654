/*
 * Holds the country picker's cursor as two indexes: a letter into names, and a country into the
 * matching row of subItems. The two arrays must therefore stay the same length and in the same
 * order. onKey moves the cursor with wrap-around. On fire it writes the chosen country into
 * game.scoreBoard and switches game.state.
 */
package game;

import app.core.Assets;

import javax.microedition.lcdui.Canvas;

/** Picks the player's country for the global scorecard: left/right the letter, up/down the country. */
final class CountrySelect {

    /** The letters that begin a country. */
    final String[] names = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "Y", "Z"};
    /** The countries of each letter. */
    final String[][] subItems = {
            {"AFGHANISTAN", "ALBANIA", "ALGERIA", "ANDORRA", "ANGOLA", "ANTIGUA AND BARBUDA", "ARGENTINA",
                    "ARMENIA", "AUSTRALIA", "AUSTRIA", "AZERBAIJAN"},
            {"BAHAMAS", "BAHRAIN", "BANGLADESH", "BARBADOS", "BELARUS", "BELGIUM", "BELIZE", "BENIN", "BHUTAN",
                    "BOLIVIA", "BOSNIA AND HERZEGOVINA", "BOTSWANA", "BRAZIL", "BRUNEI", "BULGARIA",
                    "BURKINA FASO", "BURUNDI"},
            {"CABO VERDE", "CAMBODIA", "CAMEROON", "CANADA", "CENTRAL AFRICAN REPUBLIC", "CHAD", "CHILE", "CHINA",
                    "COLOMBIA", "COMOROS", "CONGO", "COSTA RICA", "COTE D'IVOIRE", "CROATIA", "CUBA", "CYPRUS",
                    "CZECHIA"},
            {"DENMARK", "DJIBOUTI", "DOMINICA", "DOMINICAN REPUBLIC", "DR CONGO"},
            {"ECUADOR", "EGYPT", "EL SALVADOR", "EQUATORIAL GUINEA", "ERITREA", "ESTONIA", "ESWATINI", "ETHIOPIA"},
            {"FIJI", "FINLAND", "FRANCE"},
            {"GABON", "GAMBIA", "GEORGIA", "GERMANY", "GHANA", "GREECE", "GRENADA", "GUATEMALA", "GUINEA",
                    "GUINEA-BISSAU", "GUYANA"},
            {"HAITI", "HONDURAS", "HUNGARY"},
            {"ICELAND", "INDIA", "INDONESIA", "IRAN", "IRAQ", "IRELAND", "ISRAEL", "ITALY"},
            {"JAMAICA", "JAPAN", "JORDAN"},
            {"KAZAKHSTAN", "KENYA", "KIRIBATI", "KUWAIT", "KYRGYZSTAN"},
            {"LAOS", "LATVIA", "LEBANON", "LESOTHO", "LIBERIA", "LIBYA", "LIECHTENSTEIN", "LITHUANIA", "LUXEMBOURG"},
            {"MADAGASCAR", "MALAWI", "MALAYSIA", "MALDIVES", "MALI", "MALTA", "MARSHALL ISLANDS", "MAURITANIA",
                    "MAURITIUS", "MEXICO", "MICRONESIA", "MOLDOVA", "MONACO", "MONGOLIA", "MONTENEGRO", "MOROCCO",
                    "MOZAMBIQUE", "MYANMAR"},
            {"NAMIBIA", "NAURU", "NEPAL", "NETHERLANDS", "NEW ZEALAND", "NICARAGUA", "NIGER", "NIGERIA",
                    "NORTH KOREA", "NORTH MACEDONIA", "NORWAY"},
            {"OMAN"},
            {"PAKISTAN", "PALAU", "PALESTINE", "PANAMA", "PAPUA NEW GUINEA", "PARAGUAY", "PERU", "PHILIPPINES",
                    "POLAND", "PORTUGAL"},
            {"QATAR"},
            {"ROMANIA", "RUSSIA", "RWANDA"},
            {"SAINT KITTS AND NEVIS", "SAINT LUCIA", "SAINT VINCENT AND THE GRENADINES", "SAMOA", "SAN MARINO",
                    "SAO TOME AND PRINCIPE", "SAUDI ARABIA", "SENEGAL", "SERBIA", "SEYCHELLES", "SIERRA LEONE",
                    "SINGAPORE", "SLOVAKIA", "SLOVENIA", "SOLOMON ISLANDS", "SOMALIA", "SOUTH AFRICA", "SOUTH KOREA",
                    "SOUTH SUDAN", "SPAIN", "SRI LANKA", "SUDAN", "SURINAME", "SWEDEN", "SWITZERLAND", "SYRIA"},
            {"TAJIKISTAN", "TANZANIA", "THAILAND", "TIMOR-LESTE", "TOGO", "TONGA", "TRINIDAD AND TOBAGO", "TUNISIA",
                    "TURKEY", "TURKMENISTAN", "TUVALU"},
            {"UGANDA", "UKRAINE", "UNITED ARAB EMIRATES", "UNITED KINGDOM", "UNITED STATES", "URUGUAY", "UZBEKISTAN"},
            {"VANUATU", "VATICAN CITY", "VENEZUELA", "VIETNAM"},
            {"YEMEN"},
            {"ZAMBIA", "ZIMBABWE"}};
    /**
     * Index into both names and subItems. The modular steps in onKey keep it in 0..names.length-1,
     * which is 0..23 for the 24 letters.
     */
    int selectedIndex;
    /**
     * Index into subItems[selectedIndex]. It is only valid for the current letter, which is why
     * every letter change puts it back to 0.
     */
    int selectedSub;

    /**
     * The screen whose scoreBoard receives the pick and whose state is switched once the pick is
     * made.
     */
    private final GameScreen game;

    CountrySelect(GameScreen game) {
        this.game = game;
    }

    /**
     * key is either a Canvas game action or a raw key code, as Assets.mapKey returns them, so up,
     * down and fire test both forms; left and right are matched only as game actions.
     */
    final void onKey(int key) {
        if (key == Canvas.LEFT) {
            // Adding names.length - 1 instead of subtracting 1 keeps the operand non-negative,
            // since % of a negative number stays negative in Java: from 0 this gives (0 + 24 - 1)
            // % 24 = 23, the Z row.
            selectedIndex = (selectedIndex + names.length - 1) % names.length;
            // The new letter may have fewer countries (O has only one), so keeping the old index
            // could run past the end of its row.
            selectedSub = 0;
        } else if (key == Canvas.RIGHT) {
            selectedIndex = (selectedIndex + 1) % names.length;
            selectedSub = 0;
        } else if (key == Canvas.UP || key == Assets.keyUp || key == Assets.keyUpAlt) {
            // Same wrap as for the letter, over this letter's row: in Z, with two countries, up
            // from 0 gives (0 + 2 - 1) % 2 = 1, ZIMBABWE.
            selectedSub = (selectedSub + subItems[selectedIndex].length - 1) % subItems[selectedIndex].length;
        } else if (key == Canvas.DOWN || key == Assets.keyDown || key == Assets.keyDownAlt) {
            selectedSub = (selectedSub + 1) % subItems[selectedIndex].length;
        } else if (key == Canvas.FIRE || key == Assets.KEY_BUTTON1 || key == Assets.KEY_BUTTON1_ALT) {
            // The name goes to scoreBoard exactly as spelled in subItems. scoreBoard is
            // dereferenced here, so it must already exist when fire is pressed.
            game.scoreBoard.country = subItems[selectedIndex][selectedSub];
            System.out.println("country: " + game.scoreBoard.country);
            // Switching game.state is what hands control away from the picker.
            game.state = 12;
        }
    }
}
