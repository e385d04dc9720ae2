package org.garbefen.go.sgf;

/**
 * A game record that cannot be read at all: not an SGF game, not go, or a broken .go file. Lesser
 * faults are reported as load warnings instead (FileIo.getLoadWarnings).
 */
public class SgfException extends Exception {
    /**
     * Fixed because exceptions are serializable.
     */
    private static final long serialVersionUID = 1L;

    public SgfException(String message) {
        super(message);
    }
}
