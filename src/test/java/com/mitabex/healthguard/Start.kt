// The start: runs the app under Robolectric, its host here, as Android starts it from the launcher:
// the replacement server, the phone's part (Host), then SplashActivity and the first screen it opens.
// `mvn -B test -Dtest=Start` writes target/start-screen.png and prints the screen's texts.
package com.mitabex.healthguard

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import backend.BackendServer
import com.mitabex.healthguard.host.Host
import com.mitabex.healthguard.views.init.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {

    @Test
    fun start() {
        BackendServer.start(File("target/outbox").apply { mkdirs() })
        Host.start(RuntimeEnvironment.getApplication())
        try {
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            val screen = Host.next(splash)
            val root = screen.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("First screen: ${screen.javaClass.simpleName}")
            Host.visibleTexts(screen).forEach { println("  $it") }
        } finally {
            Host.stop()
            BackendServer.stop()
        }
    }
}
