package com.cyvilor.weex.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * Camera scanner: the first code read comes back as RESULT_OK with its text in "result_string";
 * a camera that cannot open cancels.
 */
class ScanActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = CaptureFragment()
        fragment.setAnalyzeCallback(object : CodeUtils.AnalyzeCallback {
            override fun onAnalyzeSuccess(bitmap: Bitmap?, result: String?) {
                setResult(RESULT_OK, Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS)
                        .putExtra(CodeUtils.RESULT_STRING, result))
                finish()
            }

            override fun onAnalyzeFailed() {
                finish()
            }
        })
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}
