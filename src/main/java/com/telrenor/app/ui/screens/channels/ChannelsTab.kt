package com.telrenor.app.ui.screens.channels

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.Channel
import com.telrenor.app.ui.screens.stories.ChannelSearchItem
import com.telrenor.app.ui.screens.stories.loadChannelsData
import com.telrenor.app.ui.screens.stories.reloadExploreChannelsAfterDelay
import kotlinx.coroutines.launch

/**
 * The Channels tab of home: the user's channels, then explore with a search field. A row opens the
 * channel through onChannelClick (id, name, avatar URL); Join subscribes from the list.
 */
@Composable
fun ChannelsTab(apiClient: ApiClient, onChannelClick: (String, String, String?) -> Unit, modifier: Modifier = Modifier) {
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val isChannelsLoading = remember { mutableStateOf(false) }
    val userChannels = remember { mutableStateOf<List<Channel>>(emptyList()) }
    val exploreChannels = remember { mutableStateOf<List<Channel>>(emptyList()) }
    val channelSearchQuery = remember { mutableStateOf("") }
    // Explore is always shown in this tab.
    val isExploreOpen = remember { mutableStateOf(true) }

    LaunchedEffect(Unit) { loadChannelsData(apiClient, isChannelsLoading, userChannels) }
    // Restarted on each keystroke, so the delay inside debounces the search.
    LaunchedEffect(channelSearchQuery.value) {
        reloadExploreChannelsAfterDelay(isExploreOpen, coroutineScope, apiClient, channelSearchQuery, exploreChannels)
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item { ChannelsTabHeader("My Channels") }
        if (isChannelsLoading.value) {
            item {
                Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = VyomElectricCyan)
                }
            }
        } else if (userChannels.value.isEmpty()) {
            item { Text("You have not joined any channels yet.", modifier = Modifier.padding(horizontal = 16.dp), color = VyomTextSecondary, fontSize = 13.sp) }
        }
        items(
            count = userChannels.value.size,
            key = UserChannelKeyAt({ "my-" + (it as Channel).id }, userChannels.value),
            contentType = UserChannelContentTypeAt(UserChannelNullContentType, userChannels.value)
        ) { index ->
            val channel = userChannels.value[index]
            Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                // A click opens the channel with its id, name and avatar URL
                ChannelListItem(channel, {
                    onChannelClick(channel.id, channel.name, channel.avatarUrl)
                })
            }
        }
        item { ChannelsTabHeader("Explore Channels") }
        item { ChannelSearchItem(channelSearchQuery) }
        items(
            count = exploreChannels.value.size,
            key = ExploreResultKeyAt({ "explore-" + (it as Channel).id }, exploreChannels.value),
            contentType = ExploreResultContentTypeAt(ExploreResultNullContentType, exploreChannels.value)
        ) { index ->
            val channel = exploreChannels.value[index]
            Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                ExploreChannelListItem(
                    channel,
                    // A click opens the channel with its id, name and avatar URL
                    {
                        onChannelClick(channel.id, channel.name, channel.avatarUrl)
                    },
                    // Join subscribes, then counts the new member and reloads the user's channels
                    {
                        coroutineScope.launch {
                            try {
                                val response = apiClient.apiService.subscribeChannel(channel.id)
                                // A null body fails this test because null == true is false, leaving
                                // both lists untouched.
                                if (response.isSuccessful && response.body()?.success == true) {
                                    Toast.makeText(context, "Joined ${channel.name}!", Toast.LENGTH_SHORT).show()

                                    // Only the matching id is copied, e.g. a count of 41 becomes 42
                                    // with isSubscribed true; assigning a new list makes state readers
                                    // recompose.
                                    exploreChannels.value = exploreChannels.value.map {
                                        if (it.id == channel.id) it.copy(subscriberCount = it.subscriberCount + 1, isSubscribed = true) else it
                                    }

                                    // The user's channels come back from the server instead of being
                                    // edited locally; a failed response or null channels keep the old
                                    // list.
                                    val userChResp = apiClient.apiService.getUserChannels()
                                    if (userChResp.isSuccessful) {
                                        userChResp.body()?.channels?.let { userChannels.value = it }
                                    }
                                }
                            } catch (e: Exception) {
                                // Failures are ignored
                            }
                        }
                    }
                )
            }
        }
    }
}

@Composable
private fun ChannelsTabHeader(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        color = VyomTextSecondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
