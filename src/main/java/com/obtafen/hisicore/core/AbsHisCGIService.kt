/*
 * Empty abstract base class that declares no members for subclasses.
 */
package com.obtafen.hisicore.core

abstract class AbsHisCGIService
