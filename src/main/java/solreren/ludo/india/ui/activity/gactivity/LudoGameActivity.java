package solreren.ludo.india.ui.activity.gactivity;

/**
 * The game against the computer: GameFragment, hosted as MatchChatActivity hosts it, reads the
 * extras its callers pass.
 */
public class LudoGameActivity extends MatchChatActivity {
}
