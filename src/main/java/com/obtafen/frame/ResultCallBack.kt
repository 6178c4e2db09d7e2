package com.obtafen.frame
