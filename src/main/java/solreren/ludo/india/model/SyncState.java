/*
 * Shared turn, dice and finished flag; GameSync maps database snapshots onto it.
 */
package solreren.ludo.india.model;

public class SyncState {
    public int turn;
    public int dice;
    public boolean finished;

    public SyncState() {
        finished = false;
    }
}
