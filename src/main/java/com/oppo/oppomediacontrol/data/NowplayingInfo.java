/*
 * Holds the now-playing state of a media player as one process-wide object that every caller
 * reaches through getInstance: playback flags, status codes, volume, repeat modes, timing, and
 * metadata for music, photos, movies and discs, plus cover images and third-party identifiers.
 * Nearly every member is a plain getter or setter over a private field, so whichever code writes a
 * value last decides what all readers see. Only creation of the instance is synchronized; reads
 * and writes of the fields are not. A few members derive values: getCurrentTime and getTotalTime
 * format the stored second counts through showTime, isDlnaPlaying recomputes its flag from the
 * three DLNA media flags, scaleImg resizes a bitmap, and getUTF8BytesFromGBKString hand-encodes a
 * string into UTF-8 style bytes. Some fields are reachable through two differently named accessor
 * pairs that share one field.
 */
package com.oppo.oppomediacontrol.data;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.oppo.oppomediacontrol.model.item.SyncMediaItem;

/**
 * Setters do no validation, range checking or copying, except setDiscName, which copies its
 * argument. Nothing in the class resets fields between items, so a value stays until a setter
 * overwrites it.
 */
public class NowplayingInfo {
    public static final int THIRD_PARTY_TYPE_NONE = 0;
    public static final int THIRD_PARTY_TYPE_TIDAL = 1;
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static NowplayingInfo instance = null;
    /**
     * Public and starts as null. Nothing in this class assigns it, and it has no accessor.
     */
    public String dmrSupportedProtocols = null;
    /**
     * Reported by getActiveApp until setActiveApp replaces it.
     */
    private String activeApp = "mediac";
    /**
     * The playing flags are independent booleans. No setter clears the others, so several can be
     * true at once unless callers keep them consistent.
     */
    private boolean isNothingPlaying;
    private boolean isAudioPlaying;
    private boolean isPicPlaying;
    private boolean isVideoPlaying;
    private boolean isBdmvPlaying;
    private boolean isDiscPlaying;
    private boolean is_cue_playing;
    private boolean is_nfs_playing;
    private boolean is_cifs_playing;
    /**
     * Inputs to isDlnaPlaying, which ORs these three into isDlnaPlaying on every read.
     */
    private boolean isDlnaAudioPlaying = false;
    private boolean isDlnaPicPlaying = false;
    private boolean isDlnaVideoPlaying = false;
    private boolean isDlnaPlaying = false;
    private boolean isProgramPlay;

    private int playMode;
    private int bdtype;
    private String bdfilePath;
    /**
     * Starts at -1, not the 0 default of the other int fields, so a reader can tell that no status
     * has been stored yet. fileType and playStatusPhoto use the same -1 start.
     */
    private int playStatus = -1;
    private int fileType = -1;
    private int volume;
    private boolean isMute;
    private int repeatMode;
    private boolean fileChange;
    /**
     * Separate from picItem, so storing a photo item does not replace the current media item, and
     * the reverse.
     */
    private SyncMediaItem mItem;
    private SyncMediaItem picItem;
    private String coverPath;
    private String filePath;
    /**
     * timeChange and fileChange are only stored here. Any clearing after a reader has handled a
     * change is up to the callers.
     */
    private boolean timeChange;
    /**
     * Second counts: getCurrentTime and getTotalTime pass these to showTime, which splits them
     * into hours, minutes and seconds.
     */
    private int currentTimeInt;
    private int totalTimeInt;
    private String musicTitle;
    private String musicArtist;
    private String musicAlbum;
    private String musicGenre;
    private String musicYear;
    private String musicSize;
    private String photoName;
    private int photoRepeatMode;
    private int photoZoomMode;
    private String photoResolution;
    private String photoTime;
    /**
     * Every entry is a dot-prefixed extension ending in a semicolon, the last one included,
     * grouped as audio, then image, then video. Dots appear only at entry starts, so a lookup for
     * "." + ext + ";" can match only a whole entry. For example, ".m2t;" and ".m2ts;" are distinct
     * entries.
     */
    public static final String DMR_SUPPORTP_ROTOCOLS = ".mp3;.wma;.aac;.flac;.ape;.m4a;.mka;.ogg;.wav;.lpcm;.pcm;.aif;.aiff;.aifc;.dsf;.dff;"
            + ".gif;.jpeg;.jpg;.mpo;.png;"
            + ".3gp;.avi;.asf;.dat;.divx;.flv;.hdmov;.m2t;.m2ts;.m4v;.mkv;.mov;.mp4;.mpeg;.mpg;.mpgps;.mts;.ogm;.qt;.ts;.vob;.wmv;.xvid;";
    private int photoSpeed;
    private int photoTransision;
    private String movieDirector;
    private String movieReleased;
    private String movieGenre;
    private String movieResolution;
    private String movieTotalTime;
    private String movieSize;
    private int movieAudioTrack;
    private int movieSubtitle;
    /**
     * The three cover-source flags are independent; nothing here keeps only one of them true.
     */
    private boolean isLocalCover;
    private boolean isUserCover;
    private boolean isGnCover;
    private String photoMake;
    private String photoModel;
    private String photoSize;
    /**
     * Photo playback status, kept apart from playStatus and likewise starting at -1.
     */
    private int playStatusPhoto = -1;
    private String photoThumbPath;

    /**
     * Main cover bitmap, paired with coverPath. Photos use coverPathPhoto and coverBitmapPhoto
     * instead, so setting one pair never touches the other.
     */
    private Bitmap coverBitmap;
    private int dlnaRepeatMode;
    /**
     * Both photo counters start at 0 until the setters store real positions.
     */
    private int currentPhotoNumber = 0;
    private int totalPhotoNumber = 0;
    /**
     * Defaults to 100 until setMaxVolume changes it. setVolume does not check the new value
     * against this limit.
     */
    private int maxVolume = 100;
    private boolean isVolumeFixed = false;
    private String discType;
    private String discName;
    private String discArtist;
    private String trackTitle;
    private String discTitle;
    private String trackGenre;
    private String trackType;
    private String trackAudioChannel;
    private String trackAudioSampleRate;
    private String trackAudioBitRate;
    private String trackId;
    /**
     * Starts false. setTouchSeeking logs every change.
     */
    private boolean isTouchSeeking = false;
    /**
     * The default 0 equals THIRD_PARTY_TYPE_NONE.
     */
    private int thirdPartyNowplayingType = 0;
    /**
     * The ID fields start as the string "0", and coverUrl and shareUrl start as empty strings.
     * Their getters therefore return non-null values until a setter stores null.
     */
    private String audioId = "0";
    private String artistId = "0";
    private String albumId = "0";
    private String coverUrl = "";
    private String shareUrl = "";
    private String dvdbdgntitle;
    private String dvdbdtitle;
    private String coverPathPhoto;
    private Bitmap coverBitmapPhoto;


    /**
     * Private, so the only way to get an object is getInstance. Every field starts from the
     * default declared above.
     */
    private NowplayingInfo() {

    }

    /**
     * Synchronized on the class, so two threads racing on the first call still end up with the
     * same instance. Every later call also takes the lock before returning the existing object.
     */
    public static synchronized NowplayingInfo getInstance() {
        if (instance == null) {
            instance = new NowplayingInfo();
        }

        return instance;
    }

    public String getBdfilePath() {
        return bdfilePath;
    }

    /**
     * Writes the same bdfilePath field as setBdFilePath, and getBdfilePath reads the same field as
     * getBdFilePath. Either name sees the other's writes.
     */
    public void setBdfilePath(String bdfilePath) {
        this.bdfilePath = bdfilePath;
    }

    public int getDlnaRepeatMode() {
        return dlnaRepeatMode;
    }

    public void setDlnaRepeatMode(int dlnaRepeatMode) {
        this.dlnaRepeatMode = dlnaRepeatMode;
    }

    public String getDvdbdgntitle() {
        return dvdbdgntitle;
    }

    public void setDvdbdgntitle(String dvdbd_gn_title) {
        this.dvdbdgntitle = dvdbd_gn_title;
    }

    public String getDvdbdtitle() {
        return dvdbdtitle;
    }

    public void setDvdbdtitle(String dvdbdtitle) {
        this.dvdbdtitle = dvdbdtitle;
    }

    /**
     * Reads the same field as isCuePlaying, and setIs_cue_playing writes the same field as
     * setCuePlaying.
     */
    public boolean is_cue_playing() {
        return is_cue_playing;
    }

    public void setIs_cue_playing(boolean is_cue_playing) {
        this.is_cue_playing = is_cue_playing;
    }

    public boolean isDlnaAudioPlaying() {
        return isDlnaAudioPlaying;
    }

    public void setDlnaAudioPlaying(boolean isDlnaAudioPlaying) {
        this.isDlnaAudioPlaying = isDlnaAudioPlaying;
    }

    public boolean isDlnaPicPlaying() {
        return isDlnaPicPlaying;
    }

    public void setDlnaPicPlaying(boolean isDlnaPicPlaying) {
        this.isDlnaPicPlaying = isDlnaPicPlaying;
    }


    /**
     * The stored value lasts only until the next isDlnaPlaying call, which overwrites the field
     * with the OR of the three DLNA media flags.
     */
    public void setDlnaPlaying(boolean isDlnaPlaying) {
        this.isDlnaPlaying = isDlnaPlaying;
    }

    public boolean isDlnaVideoPlaying() {
        return isDlnaVideoPlaying;
    }

    public void setDlnaVideoPlaying(boolean isDlnaVideoPlaying) {
        this.isDlnaVideoPlaying = isDlnaVideoPlaying;
    }

    public boolean isTimeChange() {
        return timeChange;
    } // getter and setter

    public void setTimeChange(boolean timeChange) {
        this.timeChange = timeChange;
    }

    /**
     * Stretches each axis independently, so the aspect ratio is not kept. For example, 200x100
     * scaled to 100x100 gives factors 0.5 and 1.0, which halves the width and leaves the height
     * unchanged. The result is a new bitmap returned to the caller, and a null bm throws
     * NullPointerException when its size is read.
     */
    protected Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
        int width;
        int height;
        Bitmap newbm;
        width = bm.getWidth();
        height = bm.getHeight();
        Log.i("NowplayingInfo", "change " + width + "," + height + " to " + newWidth + "," + newHeight);
        //计算宽高缩放率.
        float scaleWidth = ((float) newWidth / width);
        // The casts to float keep the ratio from truncating. Integer division of 100 by 200 would
        // give 0.
        float scaleHeight = ((float) newHeight / height);
        Matrix matrix = new Matrix();//缩放图片动作.
        matrix.postScale(scaleWidth, scaleHeight);

        // Covers the whole source rectangle. Passing true turns on filtering, which smooths the
        // pixels during scaling.
        newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Declared after its accessors. Java allows methods to use a field declared later in the
     * class.
     */
    private String fileName;

    /**
     * Re-encodes the UTF-16 chars of the string as UTF-8 style bytes. Chars below 128 take one
     * byte, chars below 0x800 take two and every other char takes the three-byte form, so 'A' gives
     * 0x41 and U+4E2D gives 0xE4 0xB8 0xAD. A null argument throws NullPointerException, and an empty string returns an empty
     * array.
     */
    public byte[] getUTF8BytesFromGBKString(String gbkStr) {
        int n = gbkStr.length();
        Log.i("NowplayingInfo", "n ===== " + n);
        // Sized for the worst case of three bytes per UTF-16 char, so the loop cannot write past
        // the end and needs no bounds check.
        byte[] utfBytes = new byte[3 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            int m = gbkStr.charAt(i);
            // ASCII chars are copied unchanged as a single byte.
            if (m < 128 && m >= 0) {
                utfBytes[k++] = (byte) m;
                continue;
            }
            // Two-byte form: 0xC0 plus the top five bits, then 0x80 plus the low six bits. For
            // example, U+00E9 (233) gives 0xC0|3 = 0xC3 and 0x80|0x29 = 0xA9.
            if (m < 0x800) {
                utfBytes[k++] = (byte) (0xc0 | (m >> 6));
                utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
                continue;
            }
            // A char is at most 0xFFFF, so m >> 12 fits in the four free bits of 0xE0. Each
            // surrogate half of a pair is encoded on its own as a separate three-byte group.
            utfBytes[k++] = (byte) (0xe0 | (m >> 12));
            utfBytes[k++] = (byte) (0x80 | ((m >> 6) & 0x3f));
            utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
        }
        // The buffer is trimmed to the bytes actually written, so callers can use the array length
        // as the encoded length. An input of only three-byte chars fills the buffer exactly and returns it
        // untrimmed.
        if (k < utfBytes.length) {
            byte[] tmp = new byte[k];
            System.arraycopy(utfBytes, 0, tmp, 0, k);
            return tmp;
        }
        return utfBytes;
    }

    public String getFilePath() {
        return filePath;
    } // getter and setter

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public SyncMediaItem getItem() {
        return mItem;
    } // getter and setter

    public void setItem(SyncMediaItem mItem) {
        this.mItem = mItem;
    }

    public SyncMediaItem getPicItem() {
        return picItem;
    }

    public void setPicItem(SyncMediaItem picItem) {
        this.picItem = picItem;
    }

    public int getFileType() {
        return fileType;
    } // getter and setter

    public void setFileType(int filetype) {
        this.fileType = filetype;
    }

    public int getVolume() {
        return volume;
    } // getter and setter

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isMute() {
        return isMute;
    } //getter and setter

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public int getRepeatMode() {
        return repeatMode;
    } // getter and setter

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Formats the stored second count. For example, currentTimeInt 75 gives "01:15", and 3725
     * gives "01:02:05".
     */
    public String getCurrentTime() {
        return showTime(getCurrentTimeInt());
    }

    public String getTotalTime() {
        return showTime(getTotalTimeInt());
    }

    public int getCurrentTimeInt() {
        return currentTimeInt;
    }

    public void setCurrentTimeInt(int currentTimeInt) {
        this.currentTimeInt = currentTimeInt;
    }

    public int getTotalTimeInt() {
        return totalTimeInt;
    } // getter and setter

    public void setTotalTimeInt(int totleTimeInt) {
        this.totalTimeInt = totleTimeInt;
    }

    public String getMusicTitle() {
        return musicTitle;
    } // getter and setter

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public String getMusicArtist() {
        return musicArtist;
    } // getter and setter

    public void setMusicArtist(String musicArtist) {
        this.musicArtist = musicArtist;
    }

    public String getMusicAlbum() {
        return musicAlbum;
    } // getter and setter

    public void setMusicAlbum(String musicAlbum) {
        this.musicAlbum = musicAlbum;
    }

    public String getMusicGenre() {
        return musicGenre;
    } // getter and setter

    public void setMusicGenre(String musicGenre) {
        this.musicGenre = musicGenre;
    }

    public String getMusicYear() {
        return musicYear;
    } // getter and setter

    public void setMusicYear(String musicYear) {
        this.musicYear = musicYear;
    }

    public String getMusicSize() {
        return musicSize;
    } // getter and setter

    public void setMusicSize(String musicSize) {
        this.musicSize = musicSize;
    }

    public String getPhotoTime() {
        return photoTime;
    } // getter and setter

    public void setPhotoTime(String photoTime) {
        this.photoTime = photoTime;
    }

    public String getPhotoResolution() {
        return photoResolution;
    } // getter and setter

    public void setPhotoResolution(String photoResolution) {
        this.photoResolution = photoResolution;
    }

    public String getPhotoMake() {
        return photoMake;
    } // getter and setter

    public void setPhotoMake(String photoMake) {
        this.photoMake = photoMake;
    }

    public String getPhotoModel() {
        return photoModel;
    } // getter and setter

    public void setPhotoModel(String photoModel) {
        this.photoModel = photoModel;
    }

    public String getPhotoSize() {
        return photoSize;
    } // getter and setter

    public void setPhotoSize(String photoSize) {
        this.photoSize = photoSize;
    }

    public String getPhotoName() {
        return photoName;
    } // getter and setter

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public int getPlayStatusPhoto() {
        return playStatusPhoto;
    } // getter and setter

    public void setPlayStatusPhoto(int playStatusPhoto) {
        this.playStatusPhoto = playStatusPhoto;
    }

    public String getMovieDirector() {
        return movieDirector;
    } // getter and setter

    public void setMovieDirector(String movieDirector) {
        this.movieDirector = movieDirector;
    }

    public String getMovieReleased() {
        return movieReleased;
    } // getter and setter

    public void setMovieReleased(String movieReleased) {
        this.movieReleased = movieReleased;
    }

    public String getMovieGenre() {
        return movieGenre;
    } // getter and setter

    public void setMovieGenre(String movieGenre) {
        this.movieGenre = movieGenre;
    }

    public String getMovieResolution() {
        return movieResolution;
    } // getter and setter

    public void setMovieResolution(String movieResolution) {
        this.movieResolution = movieResolution;
    }

    public String getMovieTotalTime() {
        return movieTotalTime;
    }

    public String getMovieSize() {
        return movieSize;
    } // getter and setter

    public void setMovieSize(String moviesize) {
        this.movieSize = moviesize;
    }

    public void setMovieTotalTime(String movieTotalTime) {
        this.movieTotalTime = movieTotalTime;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public int getPhotoRepeatMode() {
        return photoRepeatMode;
    } // getter and setter

    public void setPhotoRepeatMode(int photoRepeatMode) {
        this.photoRepeatMode = photoRepeatMode;
    }

    public int getPhotoZoomMode() {
        return photoZoomMode;
    } // getter and setter

    public void setPhotoZoomMode(int photoZoomMode) {
        this.photoZoomMode = photoZoomMode;
    }

    public String getPhotoThumbPath() {
        return photoThumbPath;
    } // getter and setter

    public void setPhotoThumbPath(String photoThumbPath) {
        this.photoThumbPath = photoThumbPath;
    }

    public boolean isAudioPlaying() {
        return isAudioPlaying;
    } // getter and setter

    public void setAudioPlaying(boolean isAudioPlaying) {
        this.isAudioPlaying = isAudioPlaying;
    }

    public int getPlayMode() {
        return this.playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setDiscPlaying(boolean isDisc) {
        this.isDiscPlaying = isDisc;
    }

    public boolean isPicPlaying() {
        return isPicPlaying;
    }

    public void setPicPlaying(boolean isPicPlaying) {
        this.isPicPlaying = isPicPlaying;
    }

    public boolean isVideoPlaying() {
        return isVideoPlaying;
    }

    public void setVideoPlaying(boolean isVideoPlaying) {
        this.isVideoPlaying = isVideoPlaying;
    }

    public boolean isBdmvPlaying() {
        return isBdmvPlaying;
    }

    public void setBdmvPlaying(boolean isBdmvPlaying) {
        this.isBdmvPlaying = isBdmvPlaying;
    }

    public String getActiveApp() {
        return activeApp;
    }

    public void setActiveApp(String currentApp) {
        this.activeApp = currentApp;
    }

    public boolean isDiscPlaying() {
        return isDiscPlaying;
    }

    public boolean isCuePlaying() {
        return is_cue_playing;
    }

    public void setCuePlaying(boolean is_cue_playing) {
        this.is_cue_playing = is_cue_playing;
    }

    public boolean is_nfs_playing() {
        return is_nfs_playing;
    }

    public void setIs_nfs_playing(boolean is_nfs_playing) {
        this.is_nfs_playing = is_nfs_playing;
    }

    public boolean is_cifs_playing() {
        return is_cifs_playing;
    }

    public void setIs_cifs_playing(boolean is_cifs_playing) {
        this.is_cifs_playing = is_cifs_playing;
    }

    public boolean isNothingPlaying() {
        return isNothingPlaying;
    }

    public void setNothingPlaying(boolean isNothingPlaying) {
        // Logged at error level on every call, whatever the value.
        Log.e("NowplayingInfo", "the isnothingplaying is " + isNothingPlaying);
        this.isNothingPlaying = isNothingPlaying;
    }

    public int getPhotoSpeed() {
        return photoSpeed;
    }

    public void setPhotoSpeed(int photoSpeed) {
        this.photoSpeed = photoSpeed;
    }

    public int getPhotoTransision() {
        return photoTransision;
    }

    public void setPhotoTransision(int photoTransision) {
        this.photoTransision = photoTransision;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getMovieAudioTrack() {
        return movieAudioTrack;
    }

    public void setMovieAudioTrack(int mAudioTrack) {
        this.movieAudioTrack = mAudioTrack;
    }

    public int getMovieSubtitle() {
        return movieSubtitle;
    }

    public void setMovieSubtitle(int movieSubitle) {
        this.movieSubtitle = movieSubitle;
    }

    public boolean isFileChange() {
        return fileChange;
    }

    public void setFileChange(boolean fileChange) {
        this.fileChange = fileChange;
    }

    public boolean isLocalCover() {
        return isLocalCover;
    }

    public void setLocalCover(boolean isLocalCover) {
        this.isLocalCover = isLocalCover;
    }

    public boolean isUserCover() {
        return isUserCover;
    }

    public void setUserCover(boolean isUserCover) {
        this.isUserCover = isUserCover;
    }

    public boolean isGnCover() {
        return isGnCover;
    }

    public void setGnCover(boolean isGnCover) {
        this.isGnCover = isGnCover;
    }

    public String getDiscType() {
        return discType;
    }

    public void setDiscType(String disctype) {
        this.discType = disctype;
    }

    /**
     * Copies the argument into a new String. A null name throws NullPointerException here, while
     * the other setters store null as is.
     */
    public void setDiscName(String discName) {
        this.discName = new String(discName);
    }

    public String getDiscName() {
        return discName;
    }

    public String getDiscArtist() {
        return discArtist;
    }

    public void setDiscArtist(String discartist) {
        this.discArtist = discartist;
    }

    public String getDiscTitle() {
        return discTitle;
    }

    public void setDiscTitle(String disctitle) {
        this.discTitle = disctitle;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackGenre() {
        return trackGenre;
    }

    public void setTrackGenre(String trackgenre) {
        this.trackGenre = trackgenre;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getTrackAudioChannel() {
        return trackAudioChannel;
    }

    public void setTrackAudioChannel(String trackAudioChannel) {
        this.trackAudioChannel = trackAudioChannel;
    }

    public String getTrackAudioSampleRate() {
        return trackAudioSampleRate;
    }

    public void setTrackAudioSampleRate(String trackAudioSampleRate) {
        this.trackAudioSampleRate = trackAudioSampleRate;
    }

    public String getTrackAudioBitRate() {
        return trackAudioBitRate;
    }

    public void setTrackAudioBitRate(String trackAudioBitRate) {
        this.trackAudioBitRate = trackAudioBitRate;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setBdtype(int type) {
        bdtype = type;
    }

    public int getBdtype() {
        return bdtype;
    }

    /**
     * Shares bdfilePath with setBdfilePath and getBdfilePath.
     */
    public void setBdFilePath(String path) {
        bdfilePath = path;
    }

    public String getBdFilePath() {
        return bdfilePath;
    }

    /**
     * Recomputes and stores the flag on every read, discarding any value given to setDlnaPlaying.
     * For example, audio true with video and picture false yields true.
     */
    public boolean isDlnaPlaying() {
        isDlnaPlaying = (isDlnaAudioPlaying || isDlnaVideoPlaying || isDlnaPicPlaying);
        return isDlnaPlaying;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int vol) {
        maxVolume = vol;
    }

    public boolean isVolumeFixed() {
        return isVolumeFixed;
    }

    public void setVolumeFixed(boolean isVolFixed) {
        this.isVolumeFixed = isVolFixed;
    }

    public int getThirdPartyNowplayingType() {
        return thirdPartyNowplayingType;
    }

    public void setThirdPartyNowplayingType(int thirdPartyNowplayingType) {
        this.thirdPartyNowplayingType = thirdPartyNowplayingType;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String atristId) {
        this.artistId = atristId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String album_id) {
        this.albumId = album_id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String url) {
        this.shareUrl = url;
    }


    /**
     * Treats time as seconds. For 3725: s = 3725 % 60 = 5, h = 3725 / 3600 = 1, m = (3725 % 3600)
     * / 60 = 2, giving "01:02:05". Zero gives "00:00".
     */
    public static String showTime(int time) {
        int s = time % 60;
        int h = time / 60 / 60;
        int m = time % 3600 / 60;
        String newtime;
        // Hours appear only when at least one full hour has passed; otherwise the result is
        // "mm:ss". Hours are not wrapped, so 100 hours prints as "100:00:00".
        if (h > 0) {
            newtime = "" + (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s);
        } else {
            newtime = "" + (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s);
        }
        return newtime;
    }

    public boolean isTouchSeeking() {
        return isTouchSeeking;
    }

    public void setTouchSeeking(boolean isSeeking) {
        // Logs every change of the seeking flag, which helps trace touch seeking against incoming
        // time updates.
        Log.i("NowplayingInfo", "setTouchSeeking： " + isSeeking);
        this.isTouchSeeking = isSeeking;
    }

    public int getCurrentPhotoNumber() {
        return currentPhotoNumber;
    }

    public void setCurrentPhotoNumber(int currentPhotoNumber) {
        this.currentPhotoNumber = currentPhotoNumber;
    }

    public int getTotalPhotoNumber() {
        return totalPhotoNumber;
    }

    public void setTotalPhotoNumber(int totalPhotoNumber) {
        this.totalPhotoNumber = totalPhotoNumber;
    }

    public String getCoverPathPhoto() {
        return coverPathPhoto;
    }

    public void setCoverPathPhoto(String coverPathPhoto) {
        this.coverPathPhoto = coverPathPhoto;
    }

    public Bitmap getCoverBitmapPhoto() {
        return coverBitmapPhoto;
    }

    public void setCoverBitmapPhoto(Bitmap coverBitmapPhoto) {
        this.coverBitmapPhoto = coverBitmapPhoto;
    }

    public boolean isProgramPlay() {
        return isProgramPlay;
    }

    public void setProgramPlay(boolean programPlay) {
        isProgramPlay = programPlay;
    }
}
