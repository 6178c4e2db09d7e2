package com.landerex.actioncamera.dialog
