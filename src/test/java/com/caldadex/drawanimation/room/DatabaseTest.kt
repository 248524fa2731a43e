/*
 * Exercises the Room DAOs of DrawAnimationDatabase against a Robolectric SQLite file. The first
 * test writes a project with three pages, layers and grid, brush and text settings. It reads them
 * back the way the home and editor screens would, then updates and deletes rows and checks what is
 * left. The second test builds a version 1 database by hand with plain SQLite, including Room's
 * room_master_table, and opens it through the app so the migration to version 2 runs. AppTest
 * closes and clears the database instance before and after each test, so both tests start with no
 * open connection.
 */
package com.caldadex.drawanimation.room

import com.caldadex.drawanimation.AppTest
import android.database.sqlite.SQLiteDatabase
import app.room.expiry.SaveExpiryEntity
import com.caldadex.drawanimation.mapper.toLayerData
import com.caldadex.drawanimation.mapper.toPageData
import com.caldadex.drawanimation.mapper.toProjectData
import com.caldadex.drawanimation.model.BrushData
import com.caldadex.drawanimation.model.GridSettingsData
import com.caldadex.drawanimation.model.LayerData
import com.caldadex.drawanimation.model.PageData
import com.caldadex.drawanimation.model.ProjectData
import com.caldadex.drawanimation.model.TextData
import com.caldadex.drawanimation.model.toBrushEntity
import com.caldadex.drawanimation.model.toGridEntity
import com.caldadex.drawanimation.model.toLayerEntity
import com.caldadex.drawanimation.model.toPageEntity
import com.caldadex.drawanimation.model.toProjectEntity
import com.caldadex.drawanimation.model.toTextEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun projectWithPagesLayersAndSettingsRoundTrips() {
        val db = DrawAnimationDatabase.getInstance(app)
        // indexPage 1 matches the index looked up with getPageByIndex below.
        val project = ProjectData(id = "p1", width = 800, height = 600, fps = 12, name = "Walk", sizeId = "S1", sizeName = "800 x 600", indexPage = 1)
        // page0, page1 and page2 get indexPage 0, 1 and 2, so list order and index order agree.
        val pages = (0..2).map { PageData(id = "page$it", projectId = "p1", indexPage = it) }
        db.projectDao().insert(project.toProjectEntity())
        db.pageDao().insert(pages.map { it.toPageEntity() }.toMutableList())
        // l1 is inserted before l0, so the ordered read below shows that order comes from
        // indexLayer, not insertion; l0 is hidden and l2 sits on page2.
        db.layerDao().insert(LayerData(id = "l1", name = "Layer 1", pageId = "page1", indexLayer = 1).toLayerEntity())
        db.layerDao().insert(LayerData(id = "l0", name = "Layer 0", pageId = "page1", indexLayer = 0, isShow = false).toLayerEntity())
        db.layerDao().insert(LayerData(id = "l2", name = "Layer 1", pageId = "page2").toLayerEntity())
        db.gridDao().insert(GridSettingsData(true, 80, 40).toGridEntity())
        db.brushDao().insert(BrushData(size = 30, color = 0x112233).toBrushEntity())
        db.textDao().insert(TextData(textSize = 70).toTextEntity())

        // Home: the project list and the current page with its visible layers.
        assertEquals(listOf(project), db.projectDao().getAllProjects().map { it.toProjectData() })
        val current = db.pageDao().getPageByIndex(1, "p1")!!.toPageData()
        assertEquals(pages[1], current)
        // Only l1 is expected: l0 on the same page has isShow false, and l2 belongs to page2.
        assertEquals(listOf("l1"), db.layerDao().getLayerListByPageId(current.id).map { it.id })
        // Editor: every page in order, every layer bottom first.
        assertEquals(pages, db.pageDao().getPagesByProjectId("p1").map { it.toPageData() })
        // Both page1 layers are expected, l0 (index 0) before l1 (index 1), with the hidden one
        // included.
        assertEquals(
            listOf(LayerData(id = "l0", name = "Layer 0", pageId = "page1", indexLayer = 0, isShow = false), LayerData(id = "l1", name = "Layer 1", pageId = "page1", indexLayer = 1)),
            db.layerDao().getLayersByPageId("page1").map { it.toLayerData() }
        )
        // Raw query through the DAO's db; column 0 is id, so the enabled flag, size and opacity
        // sit at 1 to 3, with true stored as 1.
        db.gridDao().db.query("SELECT * FROM GridEntity LIMIT 1", null).use {
            it.moveToFirst()
            assertEquals(listOf(1, 80, 40), listOf(it.getInt(1), it.getInt(2), it.getInt(3)))
        }
        db.textDao().db.query("SELECT textSize FROM TextEntity LIMIT 1", null).use { it.moveToFirst(); assertEquals(70, it.getInt(0)) }

        // Project settings, page delete and video-import cancel.
        db.projectDao().updateProject(project.copy(name = "Run", fps = 24).toProjectEntity())
        assertEquals("Run", db.projectDao().getProjectById("p1")!!.name)
        // page2 moves to index 1, filling the gap page1 leaves when it is deleted below.
        db.pageDao().update(pages[2].copy(indexPage = 1).toPageEntity())
        db.layerDao().delete("l1")
        // Deleting page1 is expected to leave its layer l0 in place, as the layer check below
        // shows.
        db.pageDao().delete("page1")
        // Pages come back ordered by indexPage: page0 at 0, then page2 at 1.
        assertEquals(listOf("page0" to 0, "page2" to 1), db.pageDao().getPagesByProjectId("p1").map { it.id to it.indexPage })
        assertEquals(listOf("l0"), db.layerDao().getLayersByPageId("page1").map { it.id })
        // Clean-up by id lists; l2 and page0 were never deleted one by one.
        db.layerDao().deleteByIds(listOf("l0", "l2"))
        db.pageDao().deleteByIds(listOf("page0", "page2"))
        db.projectDao().deleteProject("p1")
        assertNull(db.projectDao().getProjectById("p1"))
        // Summing both sizes checks in one assert that p1 has no pages and page2 has no layers.
        assertEquals(0, db.pageDao().getPagesByProjectId("p1").size + db.layerDao().getLayersByPageId("page2").size)

        // Unlocks: an expired entry is removed by its id, the other unlock of that type stays.
        db.expiryDao().insert(SaveExpiryEntity("font_2", "FONT", 100L))
        db.expiryDao().insert(SaveExpiryEntity("font_3", "FONT", 200L))
        db.expiryDao().deleteById("font_2")
        assertEquals(listOf(SaveExpiryEntity("font_3", "FONT", 200L)), db.expiryDao().getByType("FONT"))
    }

    @Test
    fun versionOneDatabaseIsMigratedAndKeepsItsRows() {
        // The file name must be the one the app's database opens, so the hand-made file is the one
        // migrated.
        val file = app.getDatabasePath("draw_animation_database.db")
        file.parentFile!!.mkdirs()
        // Platform SQLite rather than Room, so no Room callbacks or schema checks run while the
        // old tables are written.
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE `LayerEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `indexLayer` INTEGER NOT NULL, `pageId` TEXT NOT NULL, `isShow` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `PageEntity` (`id` TEXT NOT NULL, `indexPage` INTEGER NOT NULL, `projectId` TEXT NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `ProjectEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `fps` INTEGER NOT NULL, `sizeId` TEXT NOT NULL, `sizeName` TEXT NOT NULL, `backgroundPath` TEXT NOT NULL, `backgroundColor` INTEGER NOT NULL, `thumbnailPath` TEXT NOT NULL, `indexPage` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `BrushEntity` (`id` TEXT NOT NULL, `size` INTEGER NOT NULL, `color` INTEGER NOT NULL, `brushId` TEXT NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `EraseEntity` (`id` TEXT NOT NULL, `size` INTEGER NOT NULL, `blur` INTEGER NOT NULL, `opacity` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `FillColorEntity` (`id` TEXT NOT NULL, `threshold` INTEGER NOT NULL, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `GridEntity` (`id` TEXT NOT NULL, `isEnableGrid` INTEGER NOT NULL, `gridSize` INTEGER NOT NULL, `gridOpacity` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `ShapeEntity` (`id` TEXT NOT NULL, `shapeStroke` INTEGER NOT NULL, `shapeColor` INTEGER NOT NULL, `shapeId` TEXT NOT NULL, `imgThumb` INTEGER NOT NULL, `isStroke` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `TextEntity` (`id` TEXT NOT NULL, `textFont` INTEGER NOT NULL, `textSize` INTEGER NOT NULL, `textColor` INTEGER NOT NULL, `textAlign` INTEGER NOT NULL, `backgroundRadius` INTEGER NOT NULL, `backgroundColor` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `ImageEntity` (`id` TEXT NOT NULL, `imageColor` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            // Room stores its schema hash in this table under id 42, so the file looks like one
            // Room created.
            execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            execSQL("INSERT INTO room_master_table VALUES(42, 'version 1')")
            // Values follow the column order of the CREATE TABLE above, since no column list is
            // given.
            execSQL("INSERT INTO ProjectEntity VALUES('old', 'Old', 800, 800, 8, 'S1', 'Default', '', 0, '', 0)")
            execSQL("INSERT INTO PageEntity VALUES('oldPage', 0, 'old')")
            // Sets SQLite's user_version, which Room reads as the schema version, so it treats the
            // file as version 1.
            version = 1
            close()
        }

        // Opening through the app runs the migration from 1 to 2; the reads below expect the old
        // project and page rows to survive it.
        val db = DrawAnimationDatabase.getDatabase(app)
        assertEquals("Old", db.projectDao().getProjectById("old")!!.name)
        assertEquals(listOf("oldPage"), db.pageDao().getPagesByProjectId("old").map { it.id })
        // None of the version 1 tables above holds expiry entries, so this insert expects the
        // migration to have added one.
        db.expiryDao().insert(SaveExpiryEntity("S5", "CANVAS_SIZE", 1L))
        assertEquals(listOf("S5"), db.expiryDao().getByType("CANVAS_SIZE").map { it.id })
        assertEquals(2, db.openHelper.readableDatabase.version)
    }
}
