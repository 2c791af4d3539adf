package in.co.tp.interfaces;

/**
 * Told by the candidate list adapter whether a feedback was saved ("true").
 */
public interface OnShareClickedListener {

    void ShareClicked(String flag);
}
