// The start: boots the app under Robolectric (its host) with the stand-ins running, opens MainActivity,
// at the route given as -Droute=... (handed over as the notification route extra, the app's own deep link),
// lets the screen settle, prints the screen's visible texts and writes a PNG to target/screens/.
// Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Droute=termine]
package de.valvitor.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.valvitor.MainActivity
import de.valvitor.stubs.StandIns
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        StandIns.install(context)
        // A blank -Droute= counts as unset, so the home screen opens and the file is named
        // home.png.
        val route = System.getProperty("route")?.takeIf { it.isNotBlank() }
        val intent = Intent(context, MainActivity::class.java)
        route?.let { intent.putExtra(MainActivity.EXTRA_NOTIFICATION_ROUTE, it) }
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            repeat(30) { ShadowLooper.idleMainLooper(); compose.waitForIdle(); Thread.sleep(100) }
            compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { printTexts(it) }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // The bitmap takes the decor view's size. The qualifiers give a 411×891 dp screen
                // at xhdpi, which has two pixels per dp.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // Slashes in a route would create subdirectories, so "intern/profil" is saved as
                // intern_profil.png.
                val file = File("target/screens/${(route ?: "home").replace('/', '_')}.png").apply { parentFile.mkdirs() }
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screen: ${file.absolutePath}")
            }
        }
    }

    private fun printTexts(node: SemanticsNode) {
        // Field contents are printed in brackets so they can be told apart from labels.
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[${it.text}]") }
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        node.children.forEach { printTexts(it) }
    }
}
