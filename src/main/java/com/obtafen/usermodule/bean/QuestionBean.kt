/*
 * Holds a title and a file path, both non-null mutable strings.
 */
package com.obtafen.usermodule.bean

class QuestionBean(var title:String,var filePath:String)
