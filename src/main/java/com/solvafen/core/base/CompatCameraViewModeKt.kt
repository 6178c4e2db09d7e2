package com.solvafen.core.base
