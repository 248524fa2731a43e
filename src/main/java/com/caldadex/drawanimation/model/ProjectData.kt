/*
 * Describes an animation project: canvas size, frame rate, background, its pages and the selected
 * page index. It can travel between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel handle the fields in one shared fixed sequence. The extension below
 * converts it to a ProjectEntity, which takes neither the page list nor the bitmap.
 */
package com.caldadex.drawanimation.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import app.model.project.ProjectEntity

data class ProjectData(
    var id: String = "",
    var width: Int = 1024,
    var height: Int = 1024,
    var fps: Int = 0,
    var name: String = "",
    var backgroundColor: Int = 0,
    var backgroundImage: Bitmap? = null,
    var listPage: MutableList<PageData> = mutableListOf(),
    var sizeId: String = "",
    var sizeName: String = "",
    var indexPage: Int = 0,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * createFromParcel reads in exactly this sequence, so adding or reordering a field means
     * changing both methods.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(fps)
        dest.writeString(name)
        dest.writeInt(backgroundColor)
        dest.writeParcelable(backgroundImage, flags)
        // The count precedes the pages so the reader knows how many to read back; an empty list
        // writes just 0.
        dest.writeInt(listPage.size)

        // Each page goes through Java serialization, so PageData must be Serializable.
        listPage.forEach { dest.writeSerializable(it) }

        dest.writeString(sizeId)
        dest.writeString(sizeName)
        dest.writeInt(indexPage)
    }

    class Creator : Parcelable.Creator<ProjectData> {
        /**
         * The !! calls hold because every String field is non-nullable and is therefore written
         * non-null.
         */
        override fun createFromParcel(parcel: Parcel): ProjectData = ProjectData(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readParcelable(ProjectData::class.java.classLoader),
            mutableListOf<PageData>().apply {
                // This consumes exactly the count written earlier; for example, a count of 3 reads
                // three serialized pages.
                repeat(parcel.readInt()) {
                    add(parcel.readSerializable() as PageData)
                }
            },
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<ProjectData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProjectData> = Creator()
    }
}

/**
 * backgroundPath reuses the project id only when a background image is set, and is empty otherwise.
 */
fun ProjectData.toProjectEntity(): ProjectEntity = ProjectEntity(
    id = id,
    name = name,
    width = width,
    height = height,
    fps = fps,
    sizeId = sizeId,
    sizeName = sizeName,
    backgroundPath = if (backgroundImage == null) "" else id,
    backgroundColor = backgroundColor,
    thumbnailPath = "",
    indexPage = indexPage
)
