/*
 * Builds one shared Room database lazily and stores it in DrawAnimationDatabase.instance for later
 * calls to reuse.
 */
package app.room.schema

import android.content.Context
import androidx.room.Room
import com.caldadex.drawanimation.room.DrawAnimationDatabase

class DrawAnimationDatabaseProvider {
    fun getDatabase(context: Context): DrawAnimationDatabase {
        return DrawAnimationDatabase.instance
            ?: synchronized(this) {
                DrawAnimationDatabase.instance
                    ?: Room.databaseBuilder(
                        context.applicationContext,
                        DrawAnimationDatabase::class.java,
                        "draw_animation_database.db"
                    )
                        .allowMainThreadQueries()
                        .addMigrations(*DrawAnimationDatabase.migrations)
                        .build()
                        .also { database ->
                            DrawAnimationDatabase.instance = database
                        }
            }
    }
}
