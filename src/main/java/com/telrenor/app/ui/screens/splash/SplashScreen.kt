/*
 * Shows the logo and the app name on the canvas colour, then calls the finish callback after a
 * fixed delay. The effect is keyed on Unit, so the timer starts once when the screen enters
 * composition, and it is cancelled if the screen leaves first.
 */
package com.telrenor.app.ui.screens.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.R
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomTextPrimary
import kotlinx.coroutines.delay

/** Brand screen shown at launch; calls [onFinished] once, after a short pause. */
@Composable
fun SplashScreen(onFinished: () -> Unit) {
    // A new onFinished passed in during the wait is the one that gets called, and passing it does
    // not restart the 800 ms timer.
    val currentOnFinished by rememberUpdatedState(onFinished)
    LaunchedEffect(Unit) {
        // The delay is 800 milliseconds. If the composable leaves composition before then, the
        // coroutine is cancelled and onFinished is not called.
        delay(800)
        currentOnFinished()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(VyomCosmicCanvas),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image has no content description, so accessibility services treat the logo as
        // decoration.
        Image(
            painter = painterResource(R.drawable.ic_chitter_logo),
            contentDescription = null,
            modifier = Modifier.size(96.dp)
        )
        Spacer(Modifier.height(16.dp))
        Text("Chitter", color = VyomTextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
    }
}
