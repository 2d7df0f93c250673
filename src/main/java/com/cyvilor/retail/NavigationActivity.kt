/*
 * Shows the onboarding ViewPager and requests runtime permissions unless phone-state, location and
 * storage are all already granted. Denied permissions are listed in a toast. When XXPermissions
 * reports them with quick set, a dialog offers to open the app's settings page. Tapping the
 * pager's experience button initializes push through BaseApplication, opens WeexActivity and
 * finishes this activity, so Back does not return to the guide.
 */
package com.cyvilor.retail

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.cyvilor.weex.WXApplication
import com.cyvilor.weex.view.WeexActivity
import com.cyvilor.weex.weight.WXCustomToast
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions

class NavigationActivity : AppCompatActivity(), NavigationPagerAdapter.OnExperienceBtnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)

        val viewPager=findViewById<ViewPager>(R.id.viewPager)
        val navigationPagerAdapter = NavigationPagerAdapter(this)
        // This activity receives the adapter's experience-button clicks through
        // onExperienceBtnClick.
        navigationPagerAdapter.setOnExperienceBtnClickListener(this)
        viewPager.adapter=navigationPagerAdapter
        // The request runs only when at least one of these three permissions is missing; it then
        // also asks for CAMERA.
        if (!XXPermissions.isHasPermission(this, Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 申请多个权限
            XXPermissions.with(this)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE)  //设置权限
                    .request(object : OnPermission {

                        // Nothing happens on grant, because the pager is already set up.
                        override fun hasPermission(granted: List<String>, isAll: Boolean) {
                        }

                        override fun noPermission(denied: List<String>, quick: Boolean) {
                            // Denied names are joined with a trailing separator, e.g. [A, B] gives
                            // "A、B、" before the rejection text.
                            var text = ""
                            for (string in denied) {
                                text += "$string、"
                            }
                            WXCustomToast.show("$text,权限被拒绝")
                            // The settings dialog appears only when quick is true; otherwise the
                            // toast is the only feedback.
                            if (quick) {
                                AlertDialog.Builder(this@NavigationActivity)
                                        .setMessage("应用需要获取拍照权限，请前往设置页面，开启改权限")
                                        .setPositiveButton("去设置", object : DialogInterface.OnClickListener {
                                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                                val intent = Intent()
                                                try {
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                                    // The package URI points the settings screen at this
                                                    // app's own details page.
                                                    val uri = Uri.fromParts("package", packageName, null)
                                                    intent.data = uri
                                                    startActivity(intent)
                                                } catch (e: Exception) {
                                                    // If the app-details screen cannot be opened, the
                                                    // general settings screen is used instead.
                                                    val settingsIntent = Intent(Settings.ACTION_SETTINGS)
                                                    startActivity(settingsIntent)
                                                }
                                            }
                                        })
                                        .show()
                            }
                        }
                    })
        }
    }

    override fun onExperienceBtnClick(button: View) {
        val intent=Intent(this,WeexActivity::class.java)
        (WXApplication.getInstance() as BaseApplication).initXinGePush();
        startActivity(intent)
        // Finishing removes the guide from the back stack.
        finish()
    }
}
