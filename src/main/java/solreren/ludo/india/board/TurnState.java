package solreren.ludo.india.board;

/**
 * Process-wide static values, all starting at 0 and shared by every caller.
 */
public class TurnState {
    public static int diceValue = 0;
    public static int currentPlayer = 0;
    public static int paused = 0;

}
