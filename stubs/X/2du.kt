// Stand-in for the host app's class X.2du: story helpers; A04 tells whether a story is sponsored.
package X

import com.facebook.graphql.model.GraphQLStory

object `2du` {
    @JvmStatic fun A04(story: GraphQLStory): Boolean = story.A0g() != null
}
