package app.playback;

import app.article.parse.WordSlot;

/**
 * 播放状态
 */
public final class PlayState
{
    //region FIELDS
    /** 播放路径*/
    public String path = "";
    /** 播放文章 */
    public WordSlot chapter = null;
    /** 是否已播放 */
    public boolean played = false;
    /** 播放进度 */
    public int position = 0;
    /** 索引值 */
    public int index = -1;
    //endregion
}
