package com.example.locationsharer

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import org.junit.Test

/**
 * Not a test (its name keeps it out of `mvn test`): starts MainActivity under Robolectric, the app's
 * Android host here, and prints the texts of the screen it shows. Run: mvn test -Dtest=StartApp
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        println("LocationSharer shows:")
        rule.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
            .forEach { node -> println("  " + node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" | ")) }
    }
}
