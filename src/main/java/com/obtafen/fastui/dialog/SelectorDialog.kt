package com.obtafen.fastui.dialog
