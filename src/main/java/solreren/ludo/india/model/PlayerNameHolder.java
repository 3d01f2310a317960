package solreren.ludo.india.model;

import java.util.Random;

/**
 * Names for a computer opponent that stands in for a player who did not come.
 */
public class PlayerNameHolder {
    private static final String[] NAMES = {"Aarav", "Vivaan", "Aditya", "Ishaan", "Diya", "Ananya",
            "Saanvi", "Kavya", "Rohan", "Priya", "Arjun", "Meera"};

    public static String getName() {
        return NAMES[new Random().nextInt(NAMES.length)];
    }
}
