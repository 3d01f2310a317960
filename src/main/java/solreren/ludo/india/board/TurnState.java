/*
 * Mutable static board measurements: cell size, board top, width; start zero.
 */
package solreren.ludo.india.board;

public class TurnState {
    public static int cellSize = 0;
    public static int boardTop = 0;
    public static int boardWidth = 0;

}
