/*
 * Reads the saved settings of seven drawing tools (grid, brush, erase, shape, text, fill colour
 * and image) using Room's low-level query helpers. Each tool takes the same steps: acquire a
 * query, open a cursor, map the first row to an entity, close and release, then convert the entity
 * to model data with defaults for a missing row. The reads are blocking. The seven results are
 * bundled into one settings object and handed over with postValue, which may be called from a
 * background thread.
 */
package com.caldadex.drawanimation.ui.detail

import android.content.Context
import android.text.Layout
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.caldadex.drawanimation.ui.popup.brush_type.BrushTypeFragment
import com.caldadex.drawanimation.model.BrushData
import com.caldadex.drawanimation.model.BrushTypeData
import com.caldadex.drawanimation.model.EraseData
import com.caldadex.drawanimation.model.FillColorData
import com.caldadex.drawanimation.model.GridSettingsData
import com.caldadex.drawanimation.model.ImageData
import com.caldadex.drawanimation.model.ProjectSettingsData
import com.caldadex.drawanimation.model.ShapeData
import com.caldadex.drawanimation.model.TextData
import com.caldadex.drawanimation.room.DrawAnimationDatabase
import brush.BrushEntity
import app.billing.EraseEntity
import app.decoder.FillColorEntity
import app.grid.GridEntity
import app.image2.ImageEntity
import app.shape.ShapeEntity
import text.TextEntity

// Each tool setting is stored as a single row; a missing row falls back to the model's defaults.
fun loadProjectSettings(
    context: Context,
    viewModel: DetailViewModel
) {
    val database = DrawAnimationDatabase.getInstance(context)

    val gridDao = database.gridDao()
    // The acquired query takes no bind arguments and comes from Room's shared pool, so it must go
    // back through release, which the finally block does.
    val gridQuery = RoomSQLiteQuery.acquire("SELECT * FROM GridEntity LIMIT 1", 0)
    val gridDb: RoomDatabase = gridDao.db
    // This throws if the thread is inside a suspending Room transaction, because a blocking read
    // there could not join that transaction.
    gridDb.assertNotSuspendingTransaction()
    val gridCursor = query(gridDb, gridQuery, false, null)
    val gridEntity = try {
        // A missing column throws here, before the row check, so a schema mismatch fails even on
        // an empty table, while the finally block still closes the cursor and releases the query.
        val idIndex = getColumnIndexOrThrow(gridCursor, "id")
        val enableIndex = getColumnIndexOrThrow(gridCursor, "isEnableGrid")
        val sizeIndex = getColumnIndexOrThrow(gridCursor, "gridSize")
        val opacityIndex = getColumnIndexOrThrow(gridCursor, "gridOpacity")
        // An empty table makes moveToFirst return false, so the entity is null and the default
        // GridSettingsData is used.
        if (gridCursor.moveToFirst()) {
            // A null id column is read as an empty string rather than null.
            GridEntity(
                if (gridCursor.isNull(idIndex)) "" else gridCursor.getString(idIndex),
                gridCursor.getInt(enableIndex),
                gridCursor.getInt(sizeIndex),
                gridCursor.getInt(opacityIndex)
            )
        } else {
            null
        }
    } finally {
        // Closing and releasing happen on both the success path and the exception path.
        gridCursor.close()
        gridQuery.release()
    }
    val gridData = gridEntity?.let {
        // The enable flag is stored as an int and any non-zero value counts as enabled, so 0 gives
        // false while 1 or 2 give true.
        GridSettingsData(it.isEnableGrid != 0, it.gridSize, it.gridOpacity)
    } ?: GridSettingsData()

    val brushDao = database.brushDao()
    val brushQuery = RoomSQLiteQuery.acquire("SELECT * FROM BrushEntity LIMIT 1", 0)
    val brushDb: RoomDatabase = brushDao.db
    brushDb.assertNotSuspendingTransaction()
    val brushCursor = query(brushDb, brushQuery, false, null)
    val brushEntity = try {
        val idIndex = getColumnIndexOrThrow(brushCursor, "id")
        val sizeIndex = getColumnIndexOrThrow(brushCursor, "size")
        val colorIndex = getColumnIndexOrThrow(brushCursor, "color")
        val brushIdIndex = getColumnIndexOrThrow(brushCursor, "brushId")
        if (brushCursor.moveToFirst()) {
            // Both string columns fall back to an empty string when null, so brushId is never null
            // when the type lookup runs.
            BrushEntity(
                if (brushCursor.isNull(idIndex)) "" else brushCursor.getString(idIndex),
                brushCursor.getInt(sizeIndex),
                brushCursor.getInt(colorIndex),
                if (brushCursor.isNull(brushIdIndex)) "" else brushCursor.getString(brushIdIndex)
            )
        } else {
            null
        }
    } finally {
        brushCursor.close()
        brushQuery.release()
    }
    // If no listed brush type has the stored id, as with an empty id, a BrushTypeData holding only
    // that id is used instead.
    val brushData = brushEntity?.let {
        // The stored brushId picks the brush type back out of the brush type list.
        BrushData(it.size, it.color, BrushTypeFragment.brushTypes.firstOrNull { type -> type.id == it.brushId } ?: BrushTypeData(id = it.brushId))
    } ?: BrushData()

    val eraseDao = database.eraseDao()
    val eraseQuery = RoomSQLiteQuery.acquire("SELECT * FROM EraseEntity LIMIT 1", 0)
    val eraseDb: RoomDatabase = eraseDao.db
    eraseDb.assertNotSuspendingTransaction()
    val eraseCursor = query(eraseDb, eraseQuery, false, null)
    val eraseEntity = try {
        val idIndex = getColumnIndexOrThrow(eraseCursor, "id")
        val sizeIndex = getColumnIndexOrThrow(eraseCursor, "size")
        val blurIndex = getColumnIndexOrThrow(eraseCursor, "blur")
        val opacityIndex = getColumnIndexOrThrow(eraseCursor, "opacity")
        if (eraseCursor.moveToFirst()) {
            // The constructor arguments follow the column order id, size, blur, opacity.
            EraseEntity(
                if (eraseCursor.isNull(idIndex)) "" else eraseCursor.getString(idIndex),
                eraseCursor.getInt(sizeIndex),
                eraseCursor.getInt(blurIndex),
                eraseCursor.getInt(opacityIndex)
            )
        } else {
            null
        }
    } finally {
        eraseCursor.close()
        eraseQuery.release()
    }
    val eraseData = eraseEntity?.let {
        EraseData(it.size, it.blur, it.opacity)
    } ?: EraseData()

    val shapeDao = database.shapeDao()
    val shapeQuery = RoomSQLiteQuery.acquire("SELECT * FROM ShapeEntity LIMIT 1", 0)
    val shapeDb: RoomDatabase = shapeDao.db
    shapeDb.assertNotSuspendingTransaction()
    val shapeCursor = query(shapeDb, shapeQuery, false, null)
    val shapeEntity = try {
        val idIndex = getColumnIndexOrThrow(shapeCursor, "id")
        val strokeIndex = getColumnIndexOrThrow(shapeCursor, "shapeStroke")
        val colorIndex = getColumnIndexOrThrow(shapeCursor, "shapeColor")
        val shapeIdIndex = getColumnIndexOrThrow(shapeCursor, "shapeId")
        val thumbIndex = getColumnIndexOrThrow(shapeCursor, "imgThumb")
        val isStrokeIndex = getColumnIndexOrThrow(shapeCursor, "isStroke")
        if (shapeCursor.moveToFirst()) {
            // imgThumb and isStroke are plain int columns, and isStroke becomes a boolean during
            // conversion below.
            ShapeEntity(
                if (shapeCursor.isNull(idIndex)) "" else shapeCursor.getString(idIndex),
                shapeCursor.getInt(strokeIndex),
                shapeCursor.getInt(colorIndex),
                if (shapeCursor.isNull(shapeIdIndex)) "" else shapeCursor.getString(shapeIdIndex),
                shapeCursor.getInt(thumbIndex),
                shapeCursor.getInt(isStrokeIndex)
            )
        } else {
            null
        }
    } finally {
        shapeCursor.close()
        shapeQuery.release()
    }
    val shapeData = shapeEntity?.let {
        // Any non-zero isStroke means stroke mode, and 0 means not.
        ShapeData(it.shapeStroke, it.shapeColor, it.shapeId, it.imgThumb, it.isStroke != 0)
    } ?: ShapeData()

    val textDao = database.textDao()
    val textQuery = RoomSQLiteQuery.acquire("SELECT * FROM TextEntity LIMIT 1", 0)
    val textDb: RoomDatabase = textDao.db
    textDb.assertNotSuspendingTransaction()
    val textCursor = query(textDb, textQuery, false, null)
    val textEntity = try {
        val idIndex = getColumnIndexOrThrow(textCursor, "id")
        val fontIndex = getColumnIndexOrThrow(textCursor, "textFont")
        val sizeIndex = getColumnIndexOrThrow(textCursor, "textSize")
        val colorIndex = getColumnIndexOrThrow(textCursor, "textColor")
        val alignIndex = getColumnIndexOrThrow(textCursor, "textAlign")
        val radiusIndex = getColumnIndexOrThrow(textCursor, "backgroundRadius")
        val backgroundColorIndex = getColumnIndexOrThrow(textCursor, "backgroundColor")
        if (textCursor.moveToFirst()) {
            // The seven columns are all read as ints, with only the id read as a string.
            TextEntity(
                if (textCursor.isNull(idIndex)) "" else textCursor.getString(idIndex),
                textCursor.getInt(fontIndex),
                textCursor.getInt(sizeIndex),
                textCursor.getInt(colorIndex),
                textCursor.getInt(alignIndex),
                textCursor.getInt(radiusIndex),
                textCursor.getInt(backgroundColorIndex)
            )
        } else {
            null
        }
    } finally {
        textCursor.close()
        textQuery.release()
    }
    val textData = textEntity?.let {
        TextData(
            textFont = it.textFont,
            textSize = it.textSize,
            textColor = it.textColor,
            textAlign = when (it.textAlign) {
                0 -> Layout.Alignment.ALIGN_NORMAL
                1 -> Layout.Alignment.ALIGN_CENTER
                2 -> Layout.Alignment.ALIGN_OPPOSITE
                else -> Layout.Alignment.ALIGN_CENTER
            },
            backgroundRadius = it.backgroundRadius,
            backgroundColor = it.backgroundColor
        )
    } ?: TextData()

    val fillColorDao = database.fillColorDao()
    val fillQuery = RoomSQLiteQuery.acquire("SELECT * FROM FillColorEntity LIMIT 1", 0)
    val fillDb: RoomDatabase = fillColorDao.db
    fillDb.assertNotSuspendingTransaction()
    val fillCursor = query(fillDb, fillQuery, false, null)
    val fillEntity = try {
        val idIndex = getColumnIndexOrThrow(fillCursor, "id")
        val thresholdIndex = getColumnIndexOrThrow(fillCursor, "threshold")
        val colorIndex = getColumnIndexOrThrow(fillCursor, "color")
        if (fillCursor.moveToFirst()) {
            // Threshold and colour are read as ints and passed on unchanged.
            FillColorEntity(
                if (fillCursor.isNull(idIndex)) "" else fillCursor.getString(idIndex),
                fillCursor.getInt(thresholdIndex),
                fillCursor.getInt(colorIndex)
            )
        } else {
            null
        }
    } finally {
        fillCursor.close()
        fillQuery.release()
    }
    val fillData = fillEntity?.let {
        FillColorData(it.threshold, it.color)
    } ?: FillColorData()

    val imageDao = database.imageDao()
    val imageQuery = RoomSQLiteQuery.acquire("SELECT * FROM ImageEntity LIMIT 1", 0)
    val imageDb: RoomDatabase = imageDao.db
    imageDb.assertNotSuspendingTransaction()
    val imageCursor = query(imageDb, imageQuery, false, null)
    val imageEntity = try {
        val idIndex = getColumnIndexOrThrow(imageCursor, "id")
        val colorIndex = getColumnIndexOrThrow(imageCursor, "imageColor")
        if (imageCursor.moveToFirst()) {
            // The image setting holds only a colour besides its id.
            ImageEntity(
                if (imageCursor.isNull(idIndex)) "" else imageCursor.getString(idIndex),
                imageCursor.getInt(colorIndex)
            )
        } else {
            null
        }
    } finally {
        imageCursor.close()
        imageQuery.release()
    }
    val imageData = imageEntity?.let {
        ImageData(it.imageColor)
    } ?: ImageData()

    // The arguments are positional, so they must follow the constructor's order, which puts text
    // before fill and shape even though shape was read first.
    val projectSettings = ProjectSettingsData(gridData, brushData, eraseData, textData, fillData, shapeData, imageData)
    // With postValue, only the last value posted before the main thread dispatches it reaches the
    // observers.
    viewModel.loadedSettings.postValue(projectSettings)
}
