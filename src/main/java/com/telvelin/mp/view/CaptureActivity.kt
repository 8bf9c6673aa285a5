package com.telvelin.mp.view

/**
 * The app's own scanner screen for IntentIntegrator.setCaptureActivity.
 */
class CaptureActivity : com.journeyapps.barcodescanner.CaptureActivity()
