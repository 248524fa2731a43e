/*
 * Supplies the calling thread's ThreadLocalRandom as the Random source.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomProvider() {

    override fun provideRandom(): Random = ThreadLocalRandom.current()
}
