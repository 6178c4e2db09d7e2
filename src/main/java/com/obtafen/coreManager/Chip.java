package com.obtafen.coreManager;

/**
 * Chip family of the connected camera; each family talks through its own SDK or CGI.
 */
public enum Chip {
    Icatch,
    MStart,
    AllwV5
}
