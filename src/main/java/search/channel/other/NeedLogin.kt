/*
 * Renders a search-result placeholder that asks the user to log in: a grey prompt line over a
 * login image, stacked in a full-width column that is centered horizontally. Tapping the image
 * starts the login flow through the vendor provider returned by `getProvider()`. The two optional
 * constructor values are passed along as login parameters.
 */
package search.channel.other

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconCommonLogin

import com.melrinex.lib.view.fromLongCached


import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.vendor.channel.login.getProvider
import org.jetbrains.compose.resources.painterResource
import builder.BuildContext

class NeedLogin(private val businessSource: String? = null, private val registerPage: String? = null) : SearchContentBean() {

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // Read here during composition because the click lambda runs later, outside composition,
        // where `LocalContext.current` cannot be read.
        val context = LocalContext.current
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                modifier = Modifier.padding(top = 41.dp).align(Alignment.CenterHorizontally),
                text = "登录后查看更多",
                color = 0xFFB3B3B3.fromLongCached(),
                fontSize = 28.sp
            )
            // The image is the only tap target in this view; `clickableNoRipple` handles taps
            // without a ripple.
            Image(
                painter = painterResource(DrawableRes.iconCommonLogin),
                contentDescription = null,
                contentScale = ContentScale.Inside,
                modifier = Modifier
                    .padding(top = 10.dp)
                    .width(478.dp)
                    .height(177.dp)
                    .align(Alignment.CenterHorizontally)
                    .clickableNoRipple { onRegisterClick(context) }


            )

        }
    }

    companion object {

        /**
         * Declared inside the companion so it can read the receiver's private constructor
         * properties, and kept private so only this class can call it.
         */
        private fun NeedLogin.onRegisterClick(context: Context) {
            // Each tap builds a new map, and a null `businessSource` or `registerPage` is sent as
            // an empty string.
            getProvider().doLoginAction(context, HashMap<String, String>().apply {
                this["businessSource"] = businessSource ?: ""
                this["registerPage"] = registerPage ?: ""
                // The tracking tag and requirement id are fixed and sent unchanged on every tap.
                this["track_sign"] = "aqzdsearch.b3906.c3907.click.SC_REGISTER_EVENT"
                this["requirement_id"] = "449"
            })
        }
    }
}
