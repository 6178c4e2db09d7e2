package com.solvafen.gallery.view
