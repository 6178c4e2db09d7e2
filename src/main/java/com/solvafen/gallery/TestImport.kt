/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.solvafen.gallery

class TestImport
