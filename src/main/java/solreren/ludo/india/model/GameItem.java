package solreren.ludo.india.model;

/**
 * One saved game of LudoRepository. pXY is the position of token Y of player X (1 red, 2 green, 3
 * blue, 4 yellow) as GameBoard counts it. Public fields stay null or 0 until the caller assigns
 * them.
 */
public class GameItem {
    public int gameId;
    public String matchType;
    public int p11, p12, p13, p14, p21, p22, p23, p24, p31, p32, p33, p34, p41, p42, p43, p44;
    public int p11f, p12f, p13f, p14f, p21f, p22f, p23f, p24f, p31f, p32f, p33f, p34f, p41f, p42f, p43f, p44f;
    public int d1, d2;
    public int turn;
    public int userPlayOn;
    public String startOn;
    public String gameStartOn;
    public int coin;
    public long lastPlayTime;

    public GameItem() {
    }
}
