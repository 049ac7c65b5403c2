package com.ss.android.application.social.impl

/** The server gave no watermarked GIF for the image. */
class WaterMarkGifUrlNotFoundException : Exception("no watermark gif url")

/** The GIF was fetched but no file came of it. */
class GifDownloadFileNotExistException : Exception("gif download file not exist")

/** The saved file has no content uri to share it by. */
class FileUriNotFoundException : Exception("file uri not found")

/** The video can't be exported: the share goes on with an image instead. */
class DowngradeShareImageException(message: String) : Exception(message)
