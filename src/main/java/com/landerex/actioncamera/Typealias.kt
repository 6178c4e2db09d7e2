package com.landerex.actioncamera
