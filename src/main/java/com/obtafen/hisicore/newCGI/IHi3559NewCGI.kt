package com.obtafen.hisicore.newCGI

/**
 * Declares no members, so implementers gain only the type.
 */
interface IHi3559NewCGI
