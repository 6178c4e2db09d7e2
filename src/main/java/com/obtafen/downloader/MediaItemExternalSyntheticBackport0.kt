package com.obtafen.downloader
