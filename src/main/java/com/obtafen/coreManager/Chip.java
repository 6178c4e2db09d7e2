package com.obtafen.coreManager;

/**
 * Chip family of the connected camera; each family talks through its own SDK or CGI.
 */
public enum Chip {
    /** No compat camera connected (a Hisi camera, or none). */
    None,
    Icatch,
    MStart,
    AllwV5
}
