/*
 * The GIF reading behind com.image.gif.JNI (libgifjni), written on giflib.
 *
 * ReadGifInfo opens a GIF file and reads all of it; ReadGifFrame gives the ARGB pixels of one frame
 * as it shows on the GIF's screen (earlier frames, transparency and disposal applied); ReadGifRelease
 * frees it. One GIF is open at a time, as GifDecoder shares one JNI instance.
 *
 * info (ReadGifInfo): [0] width, [1] height, [2] frame count, then, when isDelay is not 0, the delay
 * of each frame in ms (a frame without a delay gets 100 ms, as browsers do); as much as info holds.
 * A file that cannot be read gives width, height and count 0.
 * ReadGifFrame returns 0 when it filled pixels, giflib's error code (D_GIF_ERR_*, e.g. 101 for a file
 * that cannot be opened) when the last ReadGifInfo failed, and -1 when there is no such frame, no GIF
 * is open or pixels holds less than width * height.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <gif_lib.h>

static GifFileType *gif;	/* the open GIF, or NULL */
static int gifError;		/* giflib's error code of the last ReadGifInfo, 0 when it read the file */
static jint *canvas;		/* the GIF's screen after frame canvasFrame */
static jint *saved;		/* the screen before a frame that restores it afterwards */
static int canvasFrame = -1;	/* the frame drawn on canvas, -1 for none */

static void release(void)
{
	if (gif != NULL) {
		DGifCloseFile(gif, NULL);
		gif = NULL;
	}
	free(canvas);
	free(saved);
	canvas = NULL;
	saved = NULL;
	canvasFrame = -1;
}

static GraphicsControlBlock controlOf(int index)
{
	GraphicsControlBlock gcb;
	DGifSavedExtensionToGCB(gif, index, &gcb);
	return gcb;
}

/* The part of frame index that lies on the screen: x, y, width, height. */
static void frameRect(int index, int *rect)
{
	GifImageDesc *desc = &gif->SavedImages[index].ImageDesc;
	rect[0] = desc->Left < 0 ? 0 : desc->Left;
	rect[1] = desc->Top < 0 ? 0 : desc->Top;
	rect[2] = desc->Left + desc->Width;
	rect[3] = desc->Top + desc->Height;
	if (rect[2] > gif->SWidth)
		rect[2] = gif->SWidth;
	if (rect[3] > gif->SHeight)
		rect[3] = gif->SHeight;
	rect[2] -= rect[0];
	rect[3] -= rect[1];
}

static void drawFrame(int index)
{
	SavedImage *image = &gif->SavedImages[index];
	GifImageDesc *desc = &image->ImageDesc;
	ColorMapObject *map = desc->ColorMap != NULL ? desc->ColorMap : gif->SColorMap;
	GraphicsControlBlock gcb = controlOf(index);
	int rect[4];
	int x, y;

	if (gcb.DisposalMode == DISPOSE_PREVIOUS)
		memcpy(saved, canvas, sizeof(jint) * gif->SWidth * gif->SHeight);
	if (map == NULL || image->RasterBits == NULL)
		return;
	frameRect(index, rect);
	for (y = rect[1]; y < rect[1] + rect[3]; y++) {
		GifByteType *line = image->RasterBits + (y - desc->Top) * desc->Width;
		for (x = rect[0]; x < rect[0] + rect[2]; x++) {
			int c = line[x - desc->Left];
			if (c == gcb.TransparentColor || c >= map->ColorCount)
				continue;
			GifColorType *color = &map->Colors[c];
			canvas[y * gif->SWidth + x] = (jint) (0xff000000u | (color->Red << 16) | (color->Green << 8) | color->Blue);
		}
	}
}

/* Clears what frame index asks to be cleared before the next frame is drawn. */
static void disposeFrame(int index)
{
	GraphicsControlBlock gcb = controlOf(index);
	int rect[4];
	int y;

	if (gcb.DisposalMode == DISPOSE_BACKGROUND) {
		frameRect(index, rect);
		for (y = rect[1]; y < rect[1] + rect[3]; y++)
			memset(canvas + y * gif->SWidth + rect[0], 0, sizeof(jint) * rect[2]);
	} else if (gcb.DisposalMode == DISPOSE_PREVIOUS) {
		memcpy(canvas, saved, sizeof(jint) * gif->SWidth * gif->SHeight);
	}
}

JNIEXPORT void JNICALL Java_com_image_gif_JNI_ReadGifInfo(JNIEnv *env, jobject thiz, jstring path, jintArray info, jint isDelay)
{
	const char *name;
	int error = 0;
	jint values[3] = { 0, 0, 0 };
	jsize length = (*env)->GetArrayLength(env, info);
	int i;

	release();
	name = (*env)->GetStringUTFChars(env, path, NULL);
	gif = DGifOpenFileName(name, &error);
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (gif != NULL && DGifSlurp(gif) != GIF_OK) {
		error = gif->Error;
		release();
	}
	if (gif != NULL && (gif->ImageCount < 1 || gif->SWidth < 1 || gif->SHeight < 1)) {
		error = D_GIF_ERR_NO_IMAG_DSCR;
		release();
	}
	if (gif != NULL) {
		canvas = calloc((size_t) gif->SWidth * gif->SHeight, sizeof(jint));
		saved = calloc((size_t) gif->SWidth * gif->SHeight, sizeof(jint));
		if (canvas == NULL || saved == NULL) {
			error = D_GIF_ERR_NOT_ENOUGH_MEM;
			release();
		}
	}
	gifError = gif != NULL ? 0 : (error != 0 ? error : D_GIF_ERR_READ_FAILED);
	if (gif != NULL) {
		values[0] = gif->SWidth;
		values[1] = gif->SHeight;
		values[2] = gif->ImageCount;
	}
	(*env)->SetIntArrayRegion(env, info, 0, length < 3 ? length : 3, values);
	if (gif == NULL || isDelay == 0)
		return;
	for (i = 0; i < gif->ImageCount && 3 + i < length; i++) {
		jint delay = controlOf(i).DelayTime * 10;
		if (delay == 0)
			delay = 100;
		(*env)->SetIntArrayRegion(env, info, 3 + i, 1, &delay);
	}
}

JNIEXPORT jint JNICALL Java_com_image_gif_JNI_ReadGifFrame(JNIEnv *env, jobject thiz, jintArray pixels, jint index)
{
	if (gif == NULL)
		return gifError != 0 ? gifError : -1;
	if (index < 0 || index >= gif->ImageCount || (*env)->GetArrayLength(env, pixels) < gif->SWidth * gif->SHeight)
		return -1;
	if (index < canvasFrame) {
		memset(canvas, 0, sizeof(jint) * gif->SWidth * gif->SHeight);
		canvasFrame = -1;
	}
	while (canvasFrame < index) {
		if (canvasFrame >= 0)
			disposeFrame(canvasFrame);
		canvasFrame++;
		drawFrame(canvasFrame);
	}
	(*env)->SetIntArrayRegion(env, pixels, 0, gif->SWidth * gif->SHeight, canvas);
	return 0;
}

JNIEXPORT void JNICALL Java_com_image_gif_JNI_ReadGifRelease(JNIEnv *env, jobject thiz)
{
	release();
	gifError = 0;
}
