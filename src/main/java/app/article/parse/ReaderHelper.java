/*
 * Static helpers for a reading app, plus unrelated library-style utilities, that share a few
 * static fields. The reading path starts in openArticle, which records the file in currentFile and
 * calls loadArticle. loadArticle reparses only when that file differs from
 * ArticleParser.currentFilePath, sets the loading flag for the whole call, and redraws through
 * ArticleRenderer when isReadingMode holds. Word layout fills display strings with
 * buildDisplayName, then places each WordSlot with layoutWord and measureText. Every SQLite helper
 * gets its handle from getDatabase, which creates the DatabaseHelper on demand and reopens the
 * shared db after any helper closes it. The other methods stand alone: zip header, DOS time and
 * PBKDF2 code, RSA wrappers, HTTP header and host checks, okio and Kotlin range helpers, and the
 * chain-constraint builder updateChains.
 */
package app.article.parse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.core.ArrayRow;
import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.SolverVariable;
import androidx.constraintlayout.core.widgets.ChainHead;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.activityArticle.ArticleView;
import com.cylato.tingting.audio.AudioPlayer;

import app.codec.Codec;
import app.core.AppStorage;
import app.database.DatabaseHelper;
import app.download.DownloadItem;
import app.playback.BookConfig;
import app.playback.PlaybackControls;
import app.playback.PlaybackQueue;
import app.playback2.AudioPlayerCore;
import app.range.IntProgression;
import app.range.IntRange;

import e4.v_2;

import h0.e0_2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.IDN;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.internal.HostnamesKt;
import okhttp3.internal.UnreadableResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.concurrent.Task;
import okhttp3.internal.concurrent.TaskQueue;

import okio.Buffer;
import okio.InputStreamSource;
import okio.OutputStreamSink;
import okio.RealBufferedSource;
import okio.SegmentedByteString;
import okio.Sink;
import okio.SocketAsyncTimeout;
import okio.Source;

import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.internal.PlatformImplementationsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.time.DurationUnit;
import kotlin.time.DurationUnitKt;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.AESExtraDataRecord;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.LocalFileHeader;
import net.lingala.zip4j.model.ZipModel;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.util.InternalZipConstants;

import pbkdf2.MacBasedPRF;

/**
 * Mostly static helpers sharing the static state below. Of the instance methods lookup,
 * loadForRequest, d, saveFromResponse and f that serve the implemented interfaces, only lookup
 * does any work: a hostname lookup. The others check their arguments or do nothing.
 */
public class ReaderHelper implements
		v_2,
		e0_2,
		CookieJar,
		Dns
{


	//----------------------
	// Declarations
	//----------------------

	public static String currentFile = "";
	/**
	 * True only while loadArticle runs, because its finally block resets it. openArticle checks
	 * this flag and drops any call made during a load.
	 */
	public static boolean loading = false;
	/**
	 * Shared handle that getDatabase returns. Several helpers call close() on it, and getDatabase
	 * reopens it whenever isOpen() is false, so code should fetch it through getDatabase rather
	 * than read this field directly.
	 */
	public static SQLiteDatabase db;
	/**
	 * When this is null, isReadingMode returns false and refreshArticleView does nothing.
	 */
	public static ArticleView articleView;

	public static int startIndex;
	/**
	 * isReadingMode treats only the value 1 as reading mode.
	 */
	public static int readMode;

	public static final TouchState sharedCache = new TouchState();

	public static final int[] toolbarAttrs = {
			com.cylato.tingting.R.attr.background,
			com.cylato.tingting.R.attr.backgroundSplit,
			com.cylato.tingting.R.attr.backgroundStacked,
			com.cylato.tingting.R.attr.contentInsetEnd,
			com.cylato.tingting.R.attr.contentInsetEndWithActions,
			com.cylato.tingting.R.attr.contentInsetLeft,
			com.cylato.tingting.R.attr.contentInsetRight,
			com.cylato.tingting.R.attr.contentInsetStart,
			com.cylato.tingting.R.attr.contentInsetStartWithNavigation,
			com.cylato.tingting.R.attr.customNavigationLayout, 
			com.cylato.tingting.R.attr.displayOptions,
			com.cylato.tingting.R.attr.divider,
			com.cylato.tingting.R.attr.elevation,
			com.cylato.tingting.R.attr.height,
			com.cylato.tingting.R.attr.hideOnContentScroll, 
			com.cylato.tingting.R.attr.homeAsUpIndicator,
			com.cylato.tingting.R.attr.homeLayout,
			com.cylato.tingting.R.attr.icon,
			com.cylato.tingting.R.attr.indeterminateProgressStyle,
			com.cylato.tingting.R.attr.itemPadding,
			com.cylato.tingting.R.attr.logo,
			com.cylato.tingting.R.attr.navigationMode,
			com.cylato.tingting.R.attr.popupTheme,
			com.cylato.tingting.R.attr.progressBarPadding,
			com.cylato.tingting.R.attr.progressBarStyle, 
			com.cylato.tingting.R.attr.subtitle,
			com.cylato.tingting.R.attr.subtitleTextStyle,
			com.cylato.tingting.R.attr.title,
			com.cylato.tingting.R.attr.titleTextStyle
	};

	public static final int[] layoutGravityAttrs = new int[]{android.R.attr.layout_gravity};

	public static final int[] minWidthAttrs = new int[]{android.R.attr.minWidth};

	public static final int[] actionModeAttrs = {
			com.cylato.tingting.R.attr.background,
			com.cylato.tingting.R.attr.backgroundSplit,
			com.cylato.tingting.R.attr.closeItemLayout,
			com.cylato.tingting.R.attr.height,
			com.cylato.tingting.R.attr.subtitleTextStyle,
			com.cylato.tingting.R.attr.titleTextStyle
	};

	public static final int[] alertDialogLayoutAttrs = new int[]{
			android.R.attr.layout,
			com.cylato.tingting.R.attr.buttonIconDimen,
			com.cylato.tingting.R.attr.buttonPanelSideLayout,
			com.cylato.tingting.R.attr.listItemLayout,
			com.cylato.tingting.R.attr.listLayout,
			com.cylato.tingting.R.attr.multiChoiceItemLayout,
			com.cylato.tingting.R.attr.showTitle,
			com.cylato.tingting.R.attr.singleChoiceItemLayout
	};

	public static final int[] imageViewAttrs = {
			android.R.attr.src,
			com.cylato.tingting.R.attr.srcCompat,
			com.cylato.tingting.R.attr.tint,
			com.cylato.tingting.R.attr.tintMode
	};

	public static final int[] seekBarAttrs = new int[]{
			android.R.attr.thumb,
			com.cylato.tingting.R.attr.tickMark,
			com.cylato.tingting.R.attr.tickMarkTint,
			com.cylato.tingting.R.attr.tickMarkTintMode
	};

	public static final int[] textViewAttrs = { 
			android.R.attr.textAppearance,
			android.R.attr.drawableTop, 
			android.R.attr.drawableBottom,
			android.R.attr.drawableLeft, 
			android.R.attr.drawableRight,
			android.R.attr.drawableStart,
			android.R.attr.drawableEnd
	};

	public static final int[] autoSizeTextAttrs = new int[]{
			android.R.attr.textAppearance,
			com.cylato.tingting.R.attr.autoSizeMaxTextSize,
			com.cylato.tingting.R.attr.autoSizeMinTextSize,
			com.cylato.tingting.R.attr.autoSizePresetSizes,
			com.cylato.tingting.R.attr.autoSizeStepGranularity,
			com.cylato.tingting.R.attr.autoSizeTextType,
			com.cylato.tingting.R.attr.drawableBottomCompat,
			com.cylato.tingting.R.attr.drawableEndCompat,
			com.cylato.tingting.R.attr.drawableLeftCompat,
			com.cylato.tingting.R.attr.drawableRightCompat,
			com.cylato.tingting.R.attr.drawableStartCompat,
			com.cylato.tingting.R.attr.drawableTint,
			com.cylato.tingting.R.attr.drawableTintMode,
			com.cylato.tingting.R.attr.drawableTopCompat,
			com.cylato.tingting.R.attr.emojiCompatEnabled,
			com.cylato.tingting.R.attr.firstBaselineToTopHeight,
			com.cylato.tingting.R.attr.fontFamily, 
			com.cylato.tingting.R.attr.fontVariationSettings,
			com.cylato.tingting.R.attr.lastBaselineToBottomHeight,
			com.cylato.tingting.R.attr.lineHeight,
			com.cylato.tingting.R.attr.textAllCaps, 
			com.cylato.tingting.R.attr.textLocale
	};

	public static final int[] appThemeAttrs = {
			android.R.attr.windowIsFloating,
			android.R.attr.windowAnimationStyle,
			com.cylato.tingting.R.attr.actionBarDivider,
			com.cylato.tingting.R.attr.actionBarItemBackground,
			com.cylato.tingting.R.attr.actionBarPopupTheme,
			com.cylato.tingting.R.attr.actionBarSize,
			com.cylato.tingting.R.attr.actionBarSplitStyle,
			com.cylato.tingting.R.attr.actionBarStyle,
			com.cylato.tingting.R.attr.actionBarTabBarStyle,
			com.cylato.tingting.R.attr.actionBarTabStyle,
			com.cylato.tingting.R.attr.actionBarTabTextStyle,
			com.cylato.tingting.R.attr.actionBarTheme,
			com.cylato.tingting.R.attr.actionBarWidgetTheme,
			com.cylato.tingting.R.attr.actionButtonStyle,
			com.cylato.tingting.R.attr.actionDropDownStyle,
			com.cylato.tingting.R.attr.actionMenuTextAppearance,
			com.cylato.tingting.R.attr.actionMenuTextColor,
			com.cylato.tingting.R.attr.actionModeBackground,
			com.cylato.tingting.R.attr.actionModeCloseButtonStyle,
			com.cylato.tingting.R.attr.actionModeCloseContentDescription,
			com.cylato.tingting.R.attr.actionModeCloseDrawable,
			com.cylato.tingting.R.attr.actionModeCopyDrawable,
			com.cylato.tingting.R.attr.actionModeCutDrawable,
			com.cylato.tingting.R.attr.actionModeFindDrawable,
			com.cylato.tingting.R.attr.actionModePasteDrawable,
			com.cylato.tingting.R.attr.actionModePopupWindowStyle,
			com.cylato.tingting.R.attr.actionModeSelectAllDrawable,
			com.cylato.tingting.R.attr.actionModeShareDrawable,
			com.cylato.tingting.R.attr.actionModeSplitBackground,
			com.cylato.tingting.R.attr.actionModeStyle,
			com.cylato.tingting.R.attr.actionModeTheme,
			com.cylato.tingting.R.attr.actionModeWebSearchDrawable,
			com.cylato.tingting.R.attr.actionOverflowButtonStyle,
			com.cylato.tingting.R.attr.actionOverflowMenuStyle,
			com.cylato.tingting.R.attr.activityChooserViewStyle,
			com.cylato.tingting.R.attr.alertDialogButtonGroupStyle,
			com.cylato.tingting.R.attr.alertDialogCenterButtons,
			com.cylato.tingting.R.attr.alertDialogStyle,
			com.cylato.tingting.R.attr.alertDialogTheme,
			com.cylato.tingting.R.attr.autoCompleteTextViewStyle,
			com.cylato.tingting.R.attr.borderlessButtonStyle,
			com.cylato.tingting.R.attr.buttonBarButtonStyle,
			com.cylato.tingting.R.attr.buttonBarNegativeButtonStyle,
			com.cylato.tingting.R.attr.buttonBarNeutralButtonStyle,
			com.cylato.tingting.R.attr.buttonBarPositiveButtonStyle,
			com.cylato.tingting.R.attr.buttonBarStyle,
			com.cylato.tingting.R.attr.buttonStyle,
			com.cylato.tingting.R.attr.buttonStyleSmall,
			com.cylato.tingting.R.attr.checkboxStyle,
			com.cylato.tingting.R.attr.checkedTextViewStyle,
			com.cylato.tingting.R.attr.colorAccent,
			com.cylato.tingting.R.attr.colorBackgroundFloating,
			com.cylato.tingting.R.attr.colorButtonNormal,
			com.cylato.tingting.R.attr.colorControlActivated,
			com.cylato.tingting.R.attr.colorControlHighlight,
			com.cylato.tingting.R.attr.colorControlNormal,
			com.cylato.tingting.R.attr.colorError,
			com.cylato.tingting.R.attr.colorPrimary,
			com.cylato.tingting.R.attr.colorPrimaryDark,
			com.cylato.tingting.R.attr.colorSwitchThumbNormal,
			com.cylato.tingting.R.attr.controlBackground,
			com.cylato.tingting.R.attr.dialogCornerRadius,
			com.cylato.tingting.R.attr.dialogPreferredPadding,
			com.cylato.tingting.R.attr.dialogTheme,
			com.cylato.tingting.R.attr.dividerHorizontal,
			com.cylato.tingting.R.attr.dividerVertical,
			com.cylato.tingting.R.attr.dropDownListViewStyle,
			com.cylato.tingting.R.attr.dropdownListPreferredItemHeight,
			com.cylato.tingting.R.attr.editTextBackground,
			com.cylato.tingting.R.attr.editTextColor,
			com.cylato.tingting.R.attr.editTextStyle,
			com.cylato.tingting.R.attr.homeAsUpIndicator,
			com.cylato.tingting.R.attr.imageButtonStyle,
			com.cylato.tingting.R.attr.listChoiceBackgroundIndicator,
			com.cylato.tingting.R.attr.listChoiceIndicatorMultipleAnimated,
			com.cylato.tingting.R.attr.listChoiceIndicatorSingleAnimated,
			com.cylato.tingting.R.attr.listDividerAlertDialog,
			com.cylato.tingting.R.attr.listMenuViewStyle,
			com.cylato.tingting.R.attr.listPopupWindowStyle,
			com.cylato.tingting.R.attr.listPreferredItemHeight,
			com.cylato.tingting.R.attr.listPreferredItemHeightLarge,
			com.cylato.tingting.R.attr.listPreferredItemHeightSmall,
			com.cylato.tingting.R.attr.listPreferredItemPaddingEnd,
			com.cylato.tingting.R.attr.listPreferredItemPaddingLeft,
			com.cylato.tingting.R.attr.listPreferredItemPaddingRight,
			com.cylato.tingting.R.attr.listPreferredItemPaddingStart,
			com.cylato.tingting.R.attr.panelBackground,
			com.cylato.tingting.R.attr.panelMenuListTheme,
			com.cylato.tingting.R.attr.panelMenuListWidth,
			com.cylato.tingting.R.attr.popupMenuStyle,
			com.cylato.tingting.R.attr.popupWindowStyle,
			com.cylato.tingting.R.attr.radioButtonStyle,
			com.cylato.tingting.R.attr.ratingBarStyle,
			com.cylato.tingting.R.attr.ratingBarStyleIndicator,
			com.cylato.tingting.R.attr.ratingBarStyleSmall,
			com.cylato.tingting.R.attr.searchViewStyle,
			com.cylato.tingting.R.attr.seekBarStyle,
			com.cylato.tingting.R.attr.selectableItemBackground,
			com.cylato.tingting.R.attr.selectableItemBackgroundBorderless,
			com.cylato.tingting.R.attr.spinnerDropDownItemStyle,
			com.cylato.tingting.R.attr.spinnerStyle,
			com.cylato.tingting.R.attr.switchStyle,
			com.cylato.tingting.R.attr.textAppearanceLargePopupMenu,
			com.cylato.tingting.R.attr.textAppearanceListItem,
			com.cylato.tingting.R.attr.textAppearanceListItemSecondary,
			com.cylato.tingting.R.attr.textAppearanceListItemSmall,
			com.cylato.tingting.R.attr.textAppearancePopupMenuHeader,
			com.cylato.tingting.R.attr.textAppearanceSearchResultSubtitle,
			com.cylato.tingting.R.attr.textAppearanceSearchResultTitle,
			com.cylato.tingting.R.attr.textAppearanceSmallPopupMenu,
			com.cylato.tingting.R.attr.textColorAlertDialogListItem,
			com.cylato.tingting.R.attr.textColorSearchUrl,
			com.cylato.tingting.R.attr.toolbarNavigationButtonStyle,
			com.cylato.tingting.R.attr.toolbarStyle,
			com.cylato.tingting.R.attr.tooltipForegroundColor,
			com.cylato.tingting.R.attr.tooltipFrameBackground,
			com.cylato.tingting.R.attr.viewInflaterClass,
			com.cylato.tingting.R.attr.windowActionBar,
			com.cylato.tingting.R.attr.windowActionBarOverlay,
			com.cylato.tingting.R.attr.windowActionModeOverlay,
			com.cylato.tingting.R.attr.windowFixedHeightMajor,
			com.cylato.tingting.R.attr.windowFixedHeightMinor,
			com.cylato.tingting.R.attr.windowFixedWidthMajor,
			com.cylato.tingting.R.attr.windowFixedWidthMinor,
			com.cylato.tingting.R.attr.windowMinWidthMajor,
			com.cylato.tingting.R.attr.windowMinWidthMinor,
			com.cylato.tingting.R.attr.windowNoTitle
	};

	public static final int[] stackingAttrs = {
			com.cylato.tingting.R.attr.allowStacking
	};

	public static final int[] checkMarkAttrs = {
			android.R.attr.checkMark,
			com.cylato.tingting.R.attr.checkMarkCompat,
			com.cylato.tingting.R.attr.checkMarkTint,
			com.cylato.tingting.R.attr.checkMarkTintMode
	};

	public static final int[] buttonAttrs = {
			android.R.attr.button, 
			com.cylato.tingting.R.attr.buttonCompat,
			com.cylato.tingting.R.attr.buttonTint,
			com.cylato.tingting.R.attr.buttonTintMode
	};

	public static final int[] linearLayoutAttrs = {
			android.R.attr.gravity, 
			android.R.attr.orientation, 
			android.R.attr.baselineAligned, 
			android.R.attr.baselineAlignedChildIndex, 
			android.R.attr.weightSum,
			com.cylato.tingting.R.attr.divider, 
			com.cylato.tingting.R.attr.dividerPadding,
			com.cylato.tingting.R.attr.measureWithLargestChild,
			com.cylato.tingting.R.attr.showDividers
	};

	public static final int[] popupAttrs = new int[]{
			android.R.attr.dropDownHorizontalOffset,
			android.R.attr.dropDownVerticalOffset
	};

	public static final int[] menuGroupAttrs = new int[]{
			android.R.attr.enabled,
			android.R.attr.id,
			android.R.attr.visible,
			android.R.attr.menuCategory,
			android.R.attr.orderInCategory,
			android.R.attr.checkableBehavior
	};

	public static final int[] menuItemAttrs = new int[]{
			android.R.attr.icon,
			android.R.attr.enabled,
			android.R.attr.id,
			android.R.attr.checked,
			android.R.attr.visible,
			android.R.attr.menuCategory,
			android.R.attr.orderInCategory,
			android.R.attr.title,
			android.R.attr.titleCondensed,
			android.R.attr.alphabeticShortcut,
			android.R.attr.numericShortcut,
			android.R.attr.checkable,
			android.R.attr.onClick,
			com.cylato.tingting.R.attr.actionLayout,
			com.cylato.tingting.R.attr.actionProviderClass,
			com.cylato.tingting.R.attr.actionViewClass,
			com.cylato.tingting.R.attr.alphabeticModifiers,
			com.cylato.tingting.R.attr.contentDescription,
			com.cylato.tingting.R.attr.iconTint,
			com.cylato.tingting.R.attr.iconTintMode,
			com.cylato.tingting.R.attr.numericModifiers,
			com.cylato.tingting.R.attr.showAsAction,
			com.cylato.tingting.R.attr.tooltipText
	};

	public static final int[] menuViewAttrs = new int[]{
			android.R.attr.windowAnimationStyle,
			android.R.attr.itemTextAppearance,
			android.R.attr.horizontalDivider,
			android.R.attr.verticalDivider,
			android.R.attr.headerBackground,
			android.R.attr.itemBackground,
			android.R.attr.itemIconDisabledAlpha,
			com.cylato.tingting.R.attr.preserveIconSpacing,
			com.cylato.tingting.R.attr.subMenuArrow
	};

	public static final int[] popupWindowAttrs = new int[]{
			android.R.attr.popupBackground,
			android.R.attr.popupAnimationStyle,
			com.cylato.tingting.R.attr.overlapAnchor
	};

	public static final int[] alertDialogPaddingAttrs = {
			com.cylato.tingting.R.attr.paddingBottomNoButtons,
			com.cylato.tingting.R.attr.paddingTopNoTitle
	};

	public static final int[] searchViewAttrs = new int[]{
			android.R.attr.focusable,
			android.R.attr.maxWidth,
			android.R.attr.inputType,
			android.R.attr.imeOptions,
			com.cylato.tingting.R.attr.closeIcon,
			com.cylato.tingting.R.attr.commitIcon,
			com.cylato.tingting.R.attr.defaultQueryHint,
			com.cylato.tingting.R.attr.goIcon,
			com.cylato.tingting.R.attr.iconifiedByDefault,
			com.cylato.tingting.R.attr.layout,
			com.cylato.tingting.R.attr.queryBackground,
			com.cylato.tingting.R.attr.queryHint,
			com.cylato.tingting.R.attr.searchHintIcon,
			com.cylato.tingting.R.attr.searchIcon,
			com.cylato.tingting.R.attr.submitBackground,
			com.cylato.tingting.R.attr.suggestionRowLayout,
			com.cylato.tingting.R.attr.voiceIcon
	};

	public static final int[] spinnerAttrs = {
			android.R.attr.entries, 
			android.R.attr.popupBackground,
			android.R.attr.prompt,
			android.R.attr.dropDownWidth,
			com.cylato.tingting.R.attr.popupTheme
	};

	public static final int[] textAppearanceAttrs = {
			android.R.attr.textSize,
			android.R.attr.typeface,
			android.R.attr.textStyle, 
			android.R.attr.textColor, 
			android.R.attr.textColorHint, 
			android.R.attr.textColorLink,
			android.R.attr.shadowColor,
			android.R.attr.shadowDx,
			android.R.attr.shadowDy,
			android.R.attr.shadowRadius, 
			android.R.attr.fontFamily, 
			android.R.attr.textFontWeight,
			com.cylato.tingting.R.attr.fontFamily, 
			com.cylato.tingting.R.attr.fontVariationSettings,
			com.cylato.tingting.R.attr.textAllCaps,
			com.cylato.tingting.R.attr.textLocale
	};

	public static final int[] toolbarLayoutAttrs = {
			android.R.attr.gravity,
			android.R.attr.minHeight,
			com.cylato.tingting.R.attr.buttonGravity,
			com.cylato.tingting.R.attr.collapseContentDescription,
			com.cylato.tingting.R.attr.collapseIcon,
			com.cylato.tingting.R.attr.contentInsetEnd,
			com.cylato.tingting.R.attr.contentInsetEndWithActions,
			com.cylato.tingting.R.attr.contentInsetLeft,
			com.cylato.tingting.R.attr.contentInsetRight,
			com.cylato.tingting.R.attr.contentInsetStart,
			com.cylato.tingting.R.attr.contentInsetStartWithNavigation,
			com.cylato.tingting.R.attr.logo,
			com.cylato.tingting.R.attr.logoDescription, 
			com.cylato.tingting.R.attr.maxButtonHeight,
			com.cylato.tingting.R.attr.menu,
			com.cylato.tingting.R.attr.navigationContentDescription,
			com.cylato.tingting.R.attr.navigationIcon,
			com.cylato.tingting.R.attr.popupTheme,
			com.cylato.tingting.R.attr.subtitle,
			com.cylato.tingting.R.attr.subtitleTextAppearance,
			com.cylato.tingting.R.attr.subtitleTextColor, 
			com.cylato.tingting.R.attr.title,
			com.cylato.tingting.R.attr.titleMargin,
			com.cylato.tingting.R.attr.titleMarginBottom,
			com.cylato.tingting.R.attr.titleMarginEnd,
			com.cylato.tingting.R.attr.titleMarginStart, 
			com.cylato.tingting.R.attr.titleMarginTop,
			com.cylato.tingting.R.attr.titleMargins,
			com.cylato.tingting.R.attr.titleTextAppearance,
			com.cylato.tingting.R.attr.titleTextColor
	};

	public static final int[] themeWrapperAttrs = new int[]{
			android.R.attr.theme, 
			android.R.attr.focusable, 
			com.cylato.tingting.R.attr.paddingEnd,
			com.cylato.tingting.R.attr.paddingStart,
			com.cylato.tingting.R.attr.theme
	};

	public static final int[] viewBackgroundAttrs = {
			android.R.attr.background,
			com.cylato.tingting.R.attr.backgroundTint,
			com.cylato.tingting.R.attr.backgroundTintMode
	};

	public static final int[] viewStubAttrs = new int[]{
			android.R.attr.id, 
			android.R.attr.layout,
			android.R.attr.inflatedId
	};

	public static final int[] appBarLayoutAttrs = new int[]{
			com.cylato.tingting.R.attr.layout_scrollEffect,
			com.cylato.tingting.R.attr.layout_scrollFlags,
			com.cylato.tingting.R.attr.layout_scrollInterpolator
	};

	public static final int[] bottomSheetAttrs = new int[]{
			android.R.attr.maxWidth, 
			android.R.attr.maxHeight,
			android.R.attr.elevation,
			com.cylato.tingting.R.attr.backgroundTint,
			com.cylato.tingting.R.attr.behavior_draggable,
			com.cylato.tingting.R.attr.behavior_expandedOffset,
			com.cylato.tingting.R.attr.behavior_fitToContents,
			com.cylato.tingting.R.attr.behavior_halfExpandedRatio,
			com.cylato.tingting.R.attr.behavior_hideable,
			com.cylato.tingting.R.attr.behavior_peekHeight,
			com.cylato.tingting.R.attr.behavior_saveFlags,
			com.cylato.tingting.R.attr.behavior_skipCollapsed,
			com.cylato.tingting.R.attr.gestureInsetBottomIgnored,
			com.cylato.tingting.R.attr.paddingBottomSystemWindowInsets,
			com.cylato.tingting.R.attr.paddingLeftSystemWindowInsets,
			com.cylato.tingting.R.attr.paddingRightSystemWindowInsets,
			com.cylato.tingting.R.attr.paddingTopSystemWindowInsets,
			com.cylato.tingting.R.attr.shapeAppearance,
			com.cylato.tingting.R.attr.shapeAppearanceOverlay
	};

	public static final int[] chipAttrs = new int[]{
			android.R.attr.textAppearance, 
			android.R.attr.textSize, 
			android.R.attr.textColor,
			android.R.attr.ellipsize, 
			android.R.attr.maxWidth, 
			android.R.attr.text,
			android.R.attr.checkable,
			com.cylato.tingting.R.attr.checkedIcon,
			com.cylato.tingting.R.attr.checkedIconEnabled,
			com.cylato.tingting.R.attr.checkedIconTint,
			com.cylato.tingting.R.attr.checkedIconVisible, 
			com.cylato.tingting.R.attr.chipBackgroundColor, 
			com.cylato.tingting.R.attr.chipCornerRadius, 
			com.cylato.tingting.R.attr.chipEndPadding,
			com.cylato.tingting.R.attr.chipIcon, 
			com.cylato.tingting.R.attr.chipIconEnabled, 
			com.cylato.tingting.R.attr.chipIconSize,
			com.cylato.tingting.R.attr.chipIconTint, 
			com.cylato.tingting.R.attr.chipIconVisible, 
			com.cylato.tingting.R.attr.chipMinHeight,
			com.cylato.tingting.R.attr.chipMinTouchTargetSize, 
			com.cylato.tingting.R.attr.chipStartPadding,
			com.cylato.tingting.R.attr.chipStrokeColor, 
			com.cylato.tingting.R.attr.chipStrokeWidth, 
			com.cylato.tingting.R.attr.chipSurfaceColor, 
			com.cylato.tingting.R.attr.closeIcon,
			com.cylato.tingting.R.attr.closeIconEnabled, 
			com.cylato.tingting.R.attr.closeIconEndPadding, 
			com.cylato.tingting.R.attr.closeIconSize,
			com.cylato.tingting.R.attr.closeIconStartPadding,
			com.cylato.tingting.R.attr.closeIconTint, 
			com.cylato.tingting.R.attr.closeIconVisible,
			com.cylato.tingting.R.attr.ensureMinTouchTargetSize,
			com.cylato.tingting.R.attr.hideMotionSpec, 
			com.cylato.tingting.R.attr.iconEndPadding, 
			com.cylato.tingting.R.attr.iconStartPadding, 
			com.cylato.tingting.R.attr.rippleColor,
			com.cylato.tingting.R.attr.shapeAppearance, 
			com.cylato.tingting.R.attr.shapeAppearanceOverlay,
			com.cylato.tingting.R.attr.showMotionSpec, 
			com.cylato.tingting.R.attr.textEndPadding,
			com.cylato.tingting.R.attr.textStartPadding
	};

	public static final int[] chipGroupAttrs = new int[]{
			com.cylato.tingting.R.attr.checkedChip, 
			com.cylato.tingting.R.attr.chipSpacing, 
			com.cylato.tingting.R.attr.chipSpacingHorizontal, 
			com.cylato.tingting.R.attr.chipSpacingVertical,
			com.cylato.tingting.R.attr.selectionRequired, 
			com.cylato.tingting.R.attr.singleLine, 
			com.cylato.tingting.R.attr.singleSelection,
	};

	public static final int[] clockFaceAttrs = new int[]{
			com.cylato.tingting.R.attr.clockFaceBackgroundColor,
			com.cylato.tingting.R.attr.clockNumberTextColor,
	};

	public static final int[] clockAttrs = new int[]{
			com.cylato.tingting.R.attr.clockHandColor,
			com.cylato.tingting.R.attr.materialCircleRadius,
			com.cylato.tingting.R.attr.selectorSize,
	};

	public static final int[] floatingActionButtonAttrs = new int[]{
			com.cylato.tingting.R.attr.behavior_autoHide,
			com.cylato.tingting.R.attr.behavior_autoShrink,
	};

	public static final int[] fabBehaviorAttrs = new int[]{
			com.cylato.tingting.R.attr.behavior_autoHide,
	};

	public static final int[] flowLayoutAttrs = new int[]{
			com.cylato.tingting.R.attr.itemSpacing,
			com.cylato.tingting.R.attr.lineSpacing,
	};

	public static final int[] foregroundAttrs = new int[]{
			android.R.attr.foreground,
			android.R.attr.foregroundGravity,
			com.cylato.tingting.R.attr.foregroundInsidePadding,
	};

	public static final int[] editTextAttrs = new int[]{
			android.R.attr.inputType,
	};

	public static final int[] materialButtonAttrs = new int[]{
			android.R.attr.background, android.R.attr.insetLeft,
			android.R.attr.insetRight, android.R.attr.insetTop,
			android.R.attr.insetBottom, android.R.attr.checkable,
			com.cylato.tingting.R.attr.backgroundTint, com.cylato.tingting.R.attr.backgroundTintMode,
			com.cylato.tingting.R.attr.cornerRadius, com.cylato.tingting.R.attr.elevation,
			com.cylato.tingting.R.attr.icon, com.cylato.tingting.R.attr.iconGravity,
			com.cylato.tingting.R.attr.iconPadding, com.cylato.tingting.R.attr.iconSize,
			com.cylato.tingting.R.attr.iconTint, com.cylato.tingting.R.attr.iconTintMode,
			com.cylato.tingting.R.attr.rippleColor, com.cylato.tingting.R.attr.shapeAppearance,
			com.cylato.tingting.R.attr.shapeAppearanceOverlay, com.cylato.tingting.R.attr.strokeColor,
			com.cylato.tingting.R.attr.strokeWidth,
	};

	public static final int[] materialButtonToggleGroupAttrs = new int[]{
			com.cylato.tingting.R.attr.checkedButton,
			com.cylato.tingting.R.attr.selectionRequired,
			com.cylato.tingting.R.attr.singleSelection,
	};

	public static final int[] calendarAttrs = new int[]{
			android.R.attr.windowFullscreen,
			com.cylato.tingting.R.attr.dayInvalidStyle, com.cylato.tingting.R.attr.daySelectedStyle,
			com.cylato.tingting.R.attr.dayStyle, com.cylato.tingting.R.attr.dayTodayStyle,
			com.cylato.tingting.R.attr.nestedScrollable, com.cylato.tingting.R.attr.rangeFillColor,
			com.cylato.tingting.R.attr.yearSelectedStyle, com.cylato.tingting.R.attr.yearStyle,
			com.cylato.tingting.R.attr.yearTodayStyle,
	};

	public static final int[] navigationItemAttrs = new int[]{
			android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop,
			android.R.attr.insetBottom, com.cylato.tingting.R.attr.itemFillColor,
			com.cylato.tingting.R.attr.itemShapeAppearance,
			com.cylato.tingting.R.attr.itemShapeAppearanceOverlay, com.cylato.tingting.R.attr.itemStrokeColor,
			com.cylato.tingting.R.attr.itemStrokeWidth, com.cylato.tingting.R.attr.itemTextColor,
	};

	public static final int[] materialCheckBoxAttrs = new int[]{
			com.cylato.tingting.R.attr.buttonTint,
			com.cylato.tingting.R.attr.useMaterialThemeColors,
	};

	public static final int[] materialCheckableAttrs = new int[]{
			com.cylato.tingting.R.attr.buttonTint,
			com.cylato.tingting.R.attr.useMaterialThemeColors
	};

	public static final int[] shapeAttrs = new int[]{
			com.cylato.tingting.R.attr.shapeAppearance,
			com.cylato.tingting.R.attr.shapeAppearanceOverlay
	};

	public static final int[] lineHeightTextAttrs = new int[]{
			android.R.attr.letterSpacing,
			android.R.attr.lineHeight,
			com.cylato.tingting.R.attr.lineHeight
	};

	public static final int[] textAppearanceLineAttrs = new int[]{
			android.R.attr.textAppearance,
			android.R.attr.lineHeight,
			com.cylato.tingting.R.attr.lineHeight
	};

	public static final int[] toolbarNavigationAttrs = new int[]{
			com.cylato.tingting.R.attr.navigationIconTint,
			com.cylato.tingting.R.attr.subtitleCentered,
			com.cylato.tingting.R.attr.titleCentered
	};

	public static final int[] circleImageAttrs = new int[]{
			com.cylato.tingting.R.attr.materialCircleRadius
	};

	public static final int[] bottomAppBarAttrs = new int[]{
			com.cylato.tingting.R.attr.behavior_overlapTop
	};

	public static final int[] shapeCornerAttrs = new int[]{
			com.cylato.tingting.R.attr.cornerFamily,
			com.cylato.tingting.R.attr.cornerFamilyBottomLeft,
			com.cylato.tingting.R.attr.cornerFamilyBottomRight,
			com.cylato.tingting.R.attr.cornerFamilyTopLeft,
			com.cylato.tingting.R.attr.cornerFamilyTopRight,
			com.cylato.tingting.R.attr.cornerSize,
			com.cylato.tingting.R.attr.cornerSizeBottomLeft,
			com.cylato.tingting.R.attr.cornerSizeBottomRight,
			com.cylato.tingting.R.attr.cornerSizeTopLeft,
			com.cylato.tingting.R.attr.cornerSizeTopRight
	};

	public static final int[] snackbarAttrs = new int[]{
			android.R.attr.maxWidth,
			com.cylato.tingting.R.attr.actionTextColorAlpha,
			com.cylato.tingting.R.attr.animationMode,
			com.cylato.tingting.R.attr.backgroundOverlayColorAlpha,
			com.cylato.tingting.R.attr.backgroundTint,
			com.cylato.tingting.R.attr.backgroundTintMode,
			com.cylato.tingting.R.attr.elevation,
			com.cylato.tingting.R.attr.maxActionInlineWidth
	};

	public static final int[] textAppearanceCompatAttrs = new int[]{
			android.R.attr.textSize,
			android.R.attr.typeface,
			android.R.attr.textStyle,
			android.R.attr.textColor,
			android.R.attr.textColorHint,
			android.R.attr.textColorLink,
			android.R.attr.shadowColor,
			android.R.attr.shadowDx,
			android.R.attr.shadowDy,
			android.R.attr.shadowRadius,
			android.R.attr.fontFamily,
			android.R.attr.textFontWeight,
			com.cylato.tingting.R.attr.fontFamily,
			com.cylato.tingting.R.attr.fontVariationSettings,
			com.cylato.tingting.R.attr.textAllCaps, com.cylato.tingting.R.attr.textLocale
	};

	public static final int[] textInputFocusAttrs = new int[]{
			com.cylato.tingting.R.attr.textInputLayoutFocusedRectEnabled
	};

	public static final int[] textInputLayoutAttrs = new int[]{
			android.R.attr.enabled,
			android.R.attr.textColorHint,
			android.R.attr.maxWidth,
			android.R.attr.minWidth,
			android.R.attr.hint,
			com.cylato.tingting.R.attr.boxBackgroundColor, com.cylato.tingting.R.attr.boxBackgroundMode,
			com.cylato.tingting.R.attr.boxCollapsedPaddingTop,
			com.cylato.tingting.R.attr.boxCornerRadiusBottomEnd,
			com.cylato.tingting.R.attr.boxCornerRadiusBottomStart,
			com.cylato.tingting.R.attr.boxCornerRadiusTopEnd,
			com.cylato.tingting.R.attr.boxCornerRadiusTopStart, com.cylato.tingting.R.attr.boxStrokeColor,
			com.cylato.tingting.R.attr.boxStrokeErrorColor, com.cylato.tingting.R.attr.boxStrokeWidth,
			com.cylato.tingting.R.attr.boxStrokeWidthFocused, com.cylato.tingting.R.attr.counterEnabled,
			com.cylato.tingting.R.attr.counterMaxLength, com.cylato.tingting.R.attr.counterOverflowTextAppearance,
			com.cylato.tingting.R.attr.counterOverflowTextColor,
			com.cylato.tingting.R.attr.counterTextAppearance, com.cylato.tingting.R.attr.counterTextColor,
			com.cylato.tingting.R.attr.endIconCheckable, com.cylato.tingting.R.attr.endIconContentDescription,
			com.cylato.tingting.R.attr.endIconDrawable, com.cylato.tingting.R.attr.endIconMode,
			com.cylato.tingting.R.attr.endIconTint, com.cylato.tingting.R.attr.endIconTintMode,
			com.cylato.tingting.R.attr.errorContentDescription, com.cylato.tingting.R.attr.errorEnabled,
			com.cylato.tingting.R.attr.errorIconDrawable, com.cylato.tingting.R.attr.errorIconTint,
			com.cylato.tingting.R.attr.errorIconTintMode, com.cylato.tingting.R.attr.errorTextAppearance,
			com.cylato.tingting.R.attr.errorTextColor, com.cylato.tingting.R.attr.expandedHintEnabled,
			com.cylato.tingting.R.attr.helperText, com.cylato.tingting.R.attr.helperTextEnabled,
			com.cylato.tingting.R.attr.helperTextTextAppearance,
			com.cylato.tingting.R.attr.helperTextTextColor, com.cylato.tingting.R.attr.hintAnimationEnabled,
			com.cylato.tingting.R.attr.hintEnabled, com.cylato.tingting.R.attr.hintTextAppearance,
			com.cylato.tingting.R.attr.hintTextColor,
			com.cylato.tingting.R.attr.passwordToggleContentDescription,
			com.cylato.tingting.R.attr.passwordToggleDrawable, com.cylato.tingting.R.attr.passwordToggleEnabled,
			com.cylato.tingting.R.attr.passwordToggleTint, com.cylato.tingting.R.attr.passwordToggleTintMode,
			com.cylato.tingting.R.attr.placeholderText, com.cylato.tingting.R.attr.placeholderTextAppearance,
			com.cylato.tingting.R.attr.placeholderTextColor, com.cylato.tingting.R.attr.prefixText,
			com.cylato.tingting.R.attr.prefixTextAppearance, com.cylato.tingting.R.attr.prefixTextColor,
			com.cylato.tingting.R.attr.shapeAppearance, com.cylato.tingting.R.attr.shapeAppearanceOverlay,
			com.cylato.tingting.R.attr.startIconCheckable, com.cylato.tingting.R.attr.startIconContentDescription,
			com.cylato.tingting.R.attr.startIconDrawable, com.cylato.tingting.R.attr.startIconTint,
			com.cylato.tingting.R.attr.startIconTintMode, com.cylato.tingting.R.attr.suffixText,
			com.cylato.tingting.R.attr.suffixTextAppearance, com.cylato.tingting.R.attr.suffixTextColor
	};

	public static final int[] textAppearanceEnforceAttrs = new int[]{
			android.R.attr.textAppearance,
			com.cylato.tingting.R.attr.enforceMaterialTheme,
			com.cylato.tingting.R.attr.enforceTextAppearance
	};

	public static final int[] animatedStateAttrs = new int[]{
			android.R.attr.dither,
			android.R.attr.visible,
			android.R.attr.variablePadding,
			android.R.attr.constantSize,
			android.R.attr.enterFadeDuration,
			android.R.attr.exitFadeDuration
	};

	public static final int[] itemAttrs = new int[]{
			android.R.attr.id,
			android.R.attr.drawable
	};

	public static final int[] transitionAttrs = new int[]{
			android.R.attr.drawable,
			android.R.attr.toId,
			android.R.attr.fromId,
			android.R.attr.reversible
	};

	/**
	 * The projection used by saveDownload and loadDownloads. Both read each column through
	 * getColumnIndex by name, so the order here does not affect which field gets which value.
	 */
	public static final String[] downloadColumns = {
			"book_no",
			"book_name",
			"url",
			"content_length",
			"state",
			"version",
			"file_type"
	};

	public static final int[] tagAttrs = new int[]{
			android.R.attr.name,
			android.R.attr.id,
			android.R.attr.tag
	};

	public static final int[] tagNameAttrs = new int[]{
			android.R.attr.name, android.R.attr.tag
	};

	public static final int[] recyclerViewAttrs = new int[]{
			android.R.attr.orientation,
			android.R.attr.clipToPadding,
			android.R.attr.descendantFocusability,
			com.cylato.tingting.R.attr.fastScrollEnabled,
			com.cylato.tingting.R.attr.fastScrollHorizontalThumbDrawable,
			com.cylato.tingting.R.attr.fastScrollHorizontalTrackDrawable,
			com.cylato.tingting.R.attr.fastScrollVerticalThumbDrawable,
			com.cylato.tingting.R.attr.fastScrollVerticalTrackDrawable,
			com.cylato.tingting.R.attr.layoutManager,
			com.cylato.tingting.R.attr.reverseLayout,
			com.cylato.tingting.R.attr.spanCount,
			com.cylato.tingting.R.attr.stackFromEnd
	};

	public static final int[] drawerLayoutAttrs = new int[]{
			com.cylato.tingting.R.attr.keylines,
			com.cylato.tingting.R.attr.statusBarBackground
	};

	public static final int[] coordinatorChildAttrs = new int[]{
			android.R.attr.layout_gravity,
			com.cylato.tingting.R.attr.layout_anchor,
			com.cylato.tingting.R.attr.layout_anchorGravity,
			com.cylato.tingting.R.attr.layout_behavior,
			com.cylato.tingting.R.attr.layout_dodgeInsetEdges,
			com.cylato.tingting.R.attr.layout_insetEdge,
			com.cylato.tingting.R.attr.layout_keyline
	};

	public static final float[][] rgbToXyzMatrix = new float[][]{ 
			{0.401288F, 0.650173F, -0.051461F}, 
			{-0.250268F, 1.204414F, 0.045854F}, 
			{-0.002079F, 0.048952F, 0.953127F}
		 };

	public static final float[][] xyzToRgbMatrix = new float[][]{ 
			{1.8620678F, -1.0112547F, 0.14918678F}, 
			{0.38752654F, 0.62144744F, -0.00897398F}, 
			{-0.0158415F, -0.03412294F, 1.0499644F}
	};

	/**
	 * X, Y and Z of the D65 white on a scale where Y is 100. gammaExpand returns values on the
	 * same 0–100 scale.
	 */
	public static final float[] whitePointD65 = new float[]{95.047F, 100.0F, 108.883F};

	/**
	 * Each row sums to the matching white-point entry: 0.41233894 + 0.35762063 + 0.18051042 =
	 * 0.95047, the middle row (the sRGB luminance weights) sums to 1, and the last row sums to
	 * 1.08883. An input of 100 in each component, which is gammaExpand(255), therefore maps to
	 * 95.047, 100 and 108.883.
	 */
	public static final float[][] linearRgbToXyzMatrix = new float[][]{
			{0.41233894F, 0.35762063F, 0.18051042F},
			{0.2126F, 0.7152F, 0.0722F},
			{0.01932141F, 0.11916382F, 0.9503448F}
	};

	public ReaderHelper() {
	}

	/**
	 * Sets fixed swipe values on the given behavior: the alpha fade starts at 0.1 and ends at 0.6
	 * of the swipe distance, and swipeDirection is 0.
	 */
	public ReaderHelper(SwipeDismissBehavior behavior) {
		// getClass() is called only so that a null behavior throws NullPointerException before any
		// field is written.
		behavior.getClass();
		// Math.min(Math.max(0, v), 1) clamps v to [0, 1]. Both 0.1 and 0.6 already lie inside that
		// range, so the fields get exactly those values.
		behavior.alphaStartSwipeDistance = Math.min(Math.max(0.0F, 0.1F), 1.0F);
		behavior.alphaEndSwipeDistance = Math.min(Math.max(0.0F, 0.6F), 1.0F);
		behavior.swipeDirection = 0;
	}

	/**
	 * Returns "" for null or empty input. Any failure (bad encoding, wrong key, bad padding) also
	 * returns "" after the stack trace is printed, so callers cannot tell an error from empty
	 * input.
	 */
	public static String rsaDecrypt(final String str) {
		String outStr = "";
		try {
			if (str != null && str.length() != 0) {
				Codec b = Codec.instance;
				// The fixed key text is decoded by Codec.instance and then parsed as an X.509
				// SubjectPublicKeyInfo by X509EncodedKeySpec.
				byte[] keyBytes = b.decode("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJlh/DiZuO78wrC+EyZqCqv2Krw7mH4351VbelRLwvLp6C5xcQRC7rW9/MtUiZP8zyaNZf96YD39ts/gZd99BgkCAwEAAQ==");
				PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
				// PKCS#1 v1.5 padding in DECRYPT_MODE with the public key. This can only recover
				// data that was produced with the matching private key.
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.DECRYPT_MODE, key);

				// The input is decoded with the same Codec as the key, and the recovered bytes are
				// read as UTF-8.
				outStr = new String(cipher.doFinal(b.decode(str)), StandardCharsets.UTF_8);
			}
		}
		catch (Exception e) {			
			e.printStackTrace();
			outStr = "";
		}

		return outStr;
    }

	/**
	 * Derives tmpLen = keyLen + macLen + 2 bytes from the password and salt, using HMAC-SHA1 with
	 * 1000 iterations per block. Null password throws NullPointerException. A result of the wrong
	 * length throws ZipException.
	 */
	public static byte[] pbkdf2(
		final byte[] salt, 
		final char[] password, 
		final AesKeyStrength aesKeyStrength, 
		final boolean useUtf8
			) throws ZipException {
		int keyLen = aesKeyStrength.getKeyLength();
		int macLen = aesKeyStrength.getMacLength();
		int tmpLen = keyLen + macLen + 2;

		// Used only to throw NullPointerException early when password is null.
		password.getClass();

		// The useUtf8 flag decides how chars become key bytes. See toBytes: without UTF-8, each
		// char is truncated to its low byte.
		byte[] pw = toBytes(password, useUtf8);
		MacBasedPRF mac = new MacBasedPRF("HmacSHA1");

		// The password bytes become the HMAC key. The salt enters only through the block input
		// built below.
		SecretKeySpec keySpec = new SecretKeySpec(pw, mac.macAlgorithm);
		try {
			mac.mac.init(keySpec);
		} 
		catch (InvalidKeyException e) {
			throw new RuntimeException(e);
		}

		int outputLen = tmpLen;
		// When the requested length is zero, the output falls back to the length of one MAC
		// output.
		if (tmpLen == 0) {
			outputLen = mac.hLen;
		}
		// calculate the number of blocks to stretch the derived key
		int hLen = mac.hLen;
		// numBlocks rounds up. Example with key length 32 and MAC length 32: tmpLen is 66.
		// HMAC-SHA1 gives 20 bytes, and 66 / 20 leaves 6, so there are 4 blocks, remainder is 6
		// and the buffer is 80 bytes.
		int numBlocks = (outputLen % hLen > 0) ? (outputLen / hLen) + 1 : (outputLen / hLen);
		int remainder = outputLen - (numBlocks - 1) * hLen;
		byte[] buffer = new byte[numBlocks * hLen];
		int offset = 0;

		// Block numbers start at 1, and each block is computed independently from the same salt.
		for (int i = 1; i <= numBlocks; i++) {
			byte[] xorBuf = new byte[mac.hLen];
			byte[] block = new byte[salt.length + 4];
			// concatenate salt|block num
			System.arraycopy(salt, 0, block, 0, salt.length);
			// The block number is appended to the salt in big-endian order. The byte casts keep
			// the low 8 bits, so i = 1 gives 00 00 00 01.
			block[salt.length] = (byte) (i / 16777216);
			block[salt.length + 1] = (byte) (i / 65536);
			block[salt.length + 2] = (byte) (i / 256);
			block[salt.length + 3] = (byte) i;

			// The first MAC runs over salt plus block number, and each later MAC runs over the
			// previous output. All 1000 outputs are XORed into xorBuf.
			for (int j = 0; j < 1000; j++) {
				if (mac.macCache.size() > 0)
					mac.doMacUpdate(0);
				block = mac.mac.doFinal(block);
				for (int k = 0; k < xorBuf.length; k++) {
					xorBuf[k] ^= block[k];
				}
			}
			// Blocks are placed back to back at offsets 0, hLen, 2·hLen and so on.
			System.arraycopy(xorBuf, 0, buffer, offset, xorBuf.length);
			offset += hLen;
		}

		// truncate to the requested length
		if (remainder < hLen) {
			// In the example, 80 bytes are cut to 66. When outputLen is a multiple of hLen,
			// remainder equals hLen and no copy is made.
			byte[] shortBuf = new byte[outputLen];
			System.arraycopy(buffer, 0, shortBuf, 0, outputLen);
			buffer = shortBuf;
		}

		// After the cut the length always equals outputLen, and outputLen equals tmpLen unless the
		// zero-length fallback was taken. So this check throws only in that fallback case.
		if (buffer.length != tmpLen) {
			throw new ZipException(String.format("Derived Key invalid for Key Length [%d] MAC Length [%d]", keyLen, macLen));
		}
		return buffer;
	}

	/**
	 * Returns "" for null or empty input, and also for any failure after printing the stack trace.
	 * Otherwise it returns the Codec-encoded ciphertext, URL-encoded as UTF-8 so the result can go
	 * into a query string.
	 */
	public static String rsaEncryptUrl(final String str) {
		String outStr = "";
		try {
			if (str != null && str.length() != 0) {
				Codec b = Codec.instance;
				byte[] keyBytes = b.decode("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJlh/DiZuO78wrC+EyZqCqv2Krw7mH4351VbelRLwvLp6C5xcQRC7rW9/MtUiZP8zyaNZf96YD39ts/gZd99BgkCAwEAAQ==");
				PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
				// OAEP padding is randomized, so encrypting the same input twice gives different
				// output each time.
				Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, key);

				byte[] encryptStr = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
				outStr = URLEncoder.encode(b.encode(encryptStr), "utf-8");
			}
		}
		catch (Exception exception) {
			exception.printStackTrace();
			outStr = "";
		}

		return outStr;
	}

	// 2162688 is the DOS time value of 1980-01-01 00:00:00
	public static long toDosTime(long javaTime) {

		// Negative times and years before 1980 both map to the DOS epoch value, because the 7-bit
		// year field counts up from 1980.
		if (javaTime < 0L) {
			return 2162688L;
		}

		// Uses the default time zone through Calendar.getInstance(), the same zone fromDosTime
		// uses.
		Calendar tmp = Calendar.getInstance();
		tmp.setTimeInMillis(javaTime);
		int year = tmp.get(Calendar.YEAR);

		if (year < 1980) {
			return 2162688L;
		}

		int month = tmp.get(Calendar.MONTH) + 1;
		int day = tmp.get(Calendar.DAY_OF_MONTH);
		int hour = tmp.get(Calendar.HOUR_OF_DAY);
		int minute = tmp.get(Calendar.MINUTE);
		int seconds = tmp.get(Calendar.SECOND);

		// The remainder modulo 2000 ms is kept and later stored above bit 32. DOS seconds have
		// 2-second resolution, and fromDosTime adds this remainder back.
		long milliSeconds = (javaTime % 2000);

		// Bit layout: year minus 1980 from bit 25, month (1–12) from bit 21, day from bit 16, hour
		// from bit 11, minute from bit 5.
		long dostime = (year - 1980) << 25 | month << 21 | day << 16 | hour << 11 | minute << 5;
		// The low 5 bits hold seconds halved. Example: 13 seconds is stored as 6 and read back as
		// 12.
		dostime = dostime | (seconds >> 1);

		// An exact epoch result is returned without the millisecond part.
		if (dostime == 2162688L) {
			return 2162688L;
		}

		return dostime + (milliSeconds << 32);
	}

	public static CompressionMethod getCompressionMethod(LocalFileHeader localFileHeader) throws ZipException {
		CompressionMethod compressionMethod = localFileHeader.getCompressionMethod();
		// Other methods are returned as they are. For AES_INTERNAL_ONLY, the method comes from the AES extra
		// data record, which must be present.
		if (compressionMethod != CompressionMethod.AES_INTERNAL_ONLY) {
			return compressionMethod;
		}

		AESExtraDataRecord aesExtraDataRecord = localFileHeader.getAesExtraDataRecord();
		if (aesExtraDataRecord == null) {
			throw new ZipException("AesExtraDataRecord not present in local header for aes encrypted data");
		}
		return aesExtraDataRecord.getCompressionMethod();
	}

	/**
	 * Matches the name exactly and case-sensitively against the central directory, so "A.txt" does
	 * not find "a.txt". A null model, blank name, or missing directory or header list throws. An
	 * empty header list or no match returns null.
	 */
	public static FileHeader findFileHeader(ZipModel zipModel, String fileName)
			throws ZipException {

		if (zipModel == null) {
			throw new ZipException("zip model is null, cannot determine file header with exact match for fileName: "
					+ fileName);
		}
		if (!hasText(fileName)) {
			throw new ZipException("file name is null, cannot determine file header with exact match for fileName: "
					+ fileName);
		}

		if (zipModel.getCentralDirectory() == null) {
			throw new ZipException("central directory is null, cannot determine file header with exact match for fileName: "
					+ fileName);
		}

		if (zipModel.getCentralDirectory().getFileHeaders() == null) {
			throw new ZipException("file Headers are null, cannot determine file header with exact match for fileName: "
					+ fileName);
		}

		// An empty header list is a normal "not found", not an error.
		if (zipModel.getCentralDirectory().getFileHeaders().size() == 0) {
			return null;
		}

		List<FileHeader> fileHeaders = zipModel.getCentralDirectory().getFileHeaders();
		for (FileHeader fileHeader : fileHeaders) {

			String fileHeaderFileName = fileHeader.getFileName();
			// Headers whose names are null or blank are skipped and can never match.
			if (!hasText(fileHeaderFileName)) {
				continue;
			}

			// The first header with an equal name wins, so later duplicates are never returned.
			if (fileName.equals(fileHeaderFileName)) {
				return fileHeader;
			}
		}

		return null;
	}

	/**
	 * Single entry point to SQLite for every helper here. It creates the DatabaseHelper singleton
	 * from the application context on first use.
	 */
	public static SQLiteDatabase getDatabase() {
		Context context = AppStorage.application.getApplicationContext();
		
        if (DatabaseHelper.instance == null) {
            DatabaseHelper.instance = new DatabaseHelper(context);
        }
		
        DatabaseHelper helper = DatabaseHelper.instance;

        // A handle closed by saveDownload or createTables fails isOpen(). The next call then takes
        // the helper's database again, reopening it through getWritableDatabase if that one is
        // closed too.
        if (ReaderHelper.db == null || !ReaderHelper.db.isOpen()) {
        	
            if (helper.database == null || !helper.database.isOpen()) {
                helper.database = DatabaseHelper.instance.getWritableDatabase();
            }
            
            ReaderHelper.db = helper.database;
        }

        return ReaderHelper.db;
    }

	/**
	 * Returns the last element that a progression from value toward step reaches with stride
	 * subSquare. A stride of 0 throws. Example: value 0, step 10, stride 3 gives mod 0,
	 * subReturnValue 1, diff 1, result 9.
	 */
	public static final int alignToStep(
		int value, 
		int step, 
		int subSquare) {
		// Positive stride: only an ascending range (value below step) is adjusted. If value is
		// equal to or past step, step is returned unchanged.
		if (subSquare > 0) {
			if (value < step) {

				// Both remainders are forced into [0, subSquare), so negative inputs work too.
				// Example: -1 % 3 is -1 in Java and becomes 2.
				int mod = value % subSquare;
				if (mod < 0) {
					mod += subSquare;
				}

				int subReturnValue = step % subSquare;
				if (subReturnValue < 0) {
					subReturnValue += subSquare;
				}

				// diff is how far step lies beyond the last aligned element, and it is subtracted
				// from step.
				int diff = (subReturnValue - mod) % subSquare;
				step -= diff < 0 ? diff + subSquare : diff;
		    }			    
	    } 
		else {            
			// Reaching this branch means subSquare ≤ 0, so only zero is rejected here.
			if (subSquare >= 0) {
	            throw new IllegalArgumentException("Step is zero.");
			}

            // Negative stride mirrors the positive case for a descending range. Example: value 10,
            // step 0, stride -3 gives mod 1, subReturnValue 0, diff 1, result 1, the last of 10,
            // 7, 4, 1.
            if (value > step) {

	    		int mod = value % -subSquare;                  

	    		if (mod < 0) {
	                mod += -subSquare;
				}
                
                int subReturnValue = step % -subSquare;
                
                if (subReturnValue < 0) {
                	subReturnValue += -subSquare;
				}

			    // The remainders are taken with the positive magnitude -subSquare, and diff is
			    // added here because the progression walks downward.
			    int diff = (mod - subReturnValue) % -subSquare;
			    step += diff < 0 ? diff + -subSquare : diff;
            }                
        }

        return step;
	}

	/**
	 * Rejects an empty name or any character outside printable ASCII without space. The message
	 * reports the character in hex and its index.
	 */
	public static final void checkHeaderName(String name) {
		Intrinsics.checkNotNullParameter(name, "name");

		boolean check = name.length() > 0 ? true : false;

		if (!check) {
			throw new IllegalArgumentException("name is empty".toString());
		}
		
		for (int i = 0, subLen = name.length(); i < subLen; i++) {
			
			char c = name.charAt(i);
			// Valid name characters run from '!' (33) to '~' (126), so space, tab and non-ASCII
			// characters fail. Example: "Content Type" fails at index 7 with 0x20.
			boolean isConTrolandNotWSpace = ('!' <= c && c < 127) ? true : false;
						
			if (!isConTrolandNotWSpace) {
				throw new IllegalArgumentException(("Unexpected char 0x" + toHex(c)) + " at " + i + " in header name: " + name);
			}
		}
	}

	/**
	 * Tab and characters from space to 126 pass, and an empty value passes. When
	 * Util.isSensitiveHeader(name) is true, the value is left out of the message.
	 */
	public static final void checkHeaderValue(String value, String name) {
		Intrinsics.checkNotNullParameter(value, "value");

		for (int i = 0, subLen = value.length(); i < subLen; i++) {

			char c = value.charAt(i);
			boolean isValid = c == '\t' || (' ' <= c && c < 127);

			if (!isValid) {
				// toHex pads to at least two digits, so a newline is reported as 0x0a.
				throw new IllegalArgumentException("Unexpected char 0x" + toHex(c) + " at " + i + " in " + name
						+ " value" + (Util.isSensitiveHeader(name) ? "" : ": " + value));
			}
		}
	}

	/**
	 * Replaces each "%s" in template with the next argument, in order. Arguments left over after
	 * the placeholders run out are appended in brackets. Example: ("a %s b %s", 1) gives "a 1 b
	 * %s", and ("x %s", 1, 2) gives "x 1 [2]".
	 */
	public static String formatMessage(String template, Object ... args) {

		for (int i = 0; i < args.length; ++i) {

			Object obj = args[i];

			// Null arguments print as the text null.
			if (obj == null) {
				obj = "null";
			}
			else {
				
				// A toString() that throws does not abort formatting. The argument is replaced by
				// a marker built from its class name and identity hash, and a warning is logged.
				try {
					obj = args[i].toString();
				}
				catch (Exception e) {

					String objectToString = 
							args[i].getClass().getName() 
							+ '@' + Integer.toHexString(
									System.identityHashCode(args[i])
							);

					Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);

					obj = "<" + objectToString + " threw " + e.getClass().getName() + ">";
				}
			}
			// Writes back into the varargs array, so an array the caller passed directly is
			// changed to hold strings.
			args[i] = obj;
		}
		
		// The extra capacity of 16 characters per argument is only a size hint. The builder grows
		// as needed.
		StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);

		int templateStart = 0;
		int i = 0;

		while (i < args.length) {
			// Only the exact two-character sequence %s is a placeholder. Other % sequences are
			// copied as they are.
			int placeholderStart = template.indexOf("%s", templateStart);
			
			if (placeholderStart == -1) {
				break;
			}
			builder.append(template, templateStart, placeholderStart);
			builder.append(args[i++]);
			templateStart = placeholderStart + 2;
		}
		
		// Copies the rest of the template after the last used placeholder.
		builder.append(template, templateStart, template.length());

		// Arguments without a placeholder are shown as " [a, b]" after the text.
		if (i < args.length) {
			builder.append(" [");
			builder.append(args[i++]);

			while (i < args.length) {
				builder.append(", ");
				builder.append(args[i++]);
			}
			builder.append(']');
		}

		return builder.toString();
	}

	/**
	 * Synchronized on the class, so two loads never overlap. It reparses only when the current
	 * file changed, then redraws in reading mode. Exceptions are printed and swallowed.
	 */
	public static synchronized void loadArticle() {
		loading = true;
		Log.d("load_draw_article", "loadArticle: enter...");

		try {
			// equalsIgnoreCase makes a path that differs only in letter case count as the same
			// file, so no reparse happens for it.
			if (ArticleParser.currentFilePath == null || !ArticleParser.currentFilePath.equalsIgnoreCase(currentFile)) {
				WordHighlighter.pendingWord = null;
				// A new file sets every entry of playedFlags to true and restarts autoPlayIndex at
				// 0 before parsing.
				for (int i = 0; i < AudioPlayer.playedFlags.length; i++) {
					AudioPlayer.playedFlags[i] = true;
				}
				AudioPlayer.autoPlayIndex = 0;
				ArticleParser.parseArticle(currentFile);
				// If parsing yields no words, currentFilePath is blanked so the next call sees a
				// mismatch and parses again (unless currentFile itself is empty). The return still
				// runs the finally block, which clears loading.
				if (ArticleParser.wordItems.size() < 1) {
					ArticleParser.currentFilePath = "";
					return;
				}

				AudioPlayer.resetPlayTasks();
				
				new File(currentFile);
                PlaybackControls.updateTitle(null);
				
			}
			// This step also runs when the file was unchanged, so calling loadArticle again with
			// the same file still redraws.
			if (isReadingMode()) {
				ArticleRenderer.changeArticle();
				WordHighlighter.applyPending();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			loading = false;
		}
	}

	/**
	 * The previous and next buttons break out to set playing and then refresh. The short-back
	 * and start/stop buttons return after their own refresh.
	 */
	public static void onPlayerButtonClick(int buttonId) {
		
		// Each case either returns after its own button refresh or breaks to the shared tail below
		// the switch.
		switch (buttonId) {
			
			case com.cylato.tingting.R.id.btn_article_active_back_pre:
				// Rewinds auto play, then falls through to the tail, which pauses playback and
				// refreshes the button.
				ArticleActivity.rewindAutoPlay();
				break;
			
			case com.cylato.tingting.R.id.btn_article_active_back_short_same_mp3:
				
				try {
					AudioPlayerCore task = AudioPlayer.currentTask;
					
					// A running task receives command 6 through handleCommand. A stopped task
					// instead has its play tasks reset and runOnce set. Any exception, including a
					// null currentTask, is printed and ignored.
					if (!task.isStopped) {
						task.handleCommand(null, 6);
					}
					else {
						AudioPlayer.resetPlayTasks();
						AudioPlayer.runOnce = true;
					}
					ArticleActivity.instance.updateStartStopButton();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return;
			
			case com.cylato.tingting.R.id.btn_article_active_next_play: {
				String name = ArticleActivity.xmlFileName;
				// Resets the play tasks and sets runOnce before the tail sets paused.
				AudioPlayer.resetPlayTasks();
				AudioPlayer.runOnce = true;
				break;
			}
			
			case com.cylato.tingting.R.id.btn_article_activity_start_stop:
				
				// Toggles paused. Resuming also resets the play tasks, pausing does not.
				if (AudioPlayer.paused) {
					AudioPlayer.paused = false;
					AudioPlayer.resetPlayTasks();
				}
				else {
					AudioPlayer.paused = true;
				}
				
				ArticleActivity.instance.updateStartStopButton();
				return;

			default:
				return;
		}

		// Both cases that reach this point leave playback paused, whatever they did before.
		AudioPlayer.paused = true;
		ArticleActivity.instance.updateStartStopButton();
	}
	
	/**
	 * Switches the reader to file and loads it. While a load is in progress the call is ignored,
	 * and the file is not recorded.
	 */
	public static void openArticle(String file, int subArticleIndex) {

		if (loading) {
			return;
		}

		// The queue selection is cleared before currentFile changes, so selections from the
		// previous article are not carried over.
		PlaybackQueue.selectedIndexes.clear();
		// loadArticle compares currentFile with ArticleParser.currentFilePath, so it must be
		// assigned before loadArticle runs.
		currentFile = file;
		ArticleActivity.xmlFileName = file;
		ArticleActivity.loadBookConfig();
		// listenMode is assigned after loadBookConfig, so the value passed in is the one in place
		// when loadArticle runs.
		ArticleParser.listenMode = subArticleIndex;
		loadArticle();
	}

	public static final void logRequest(
			Logger logger, 
			Task task, 
			TaskQueue queue, 
			String message) {
		String queueName = queue.name;
		// %-22s left-aligns the message and pads it to 22 characters so task names line up. Longer
		// messages are not cut.
		String formatted = String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1));
		Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
		logger.fine(queueName + " " + formatted + ": " + task.name);
	}

	/**
	 * Adds solver rows for every chain of the container in one orientation. Orientation 0 reads B0
	 * and E0 with anchor offset 0. Any other value reads C0 and D0 with offset 2, so mListAnchors[offset] and
	 * mListAnchors[offset + 1] are the begin and end anchors used below.
	 */
	public static void updateChains(
			ConstraintWidgetContainer container, 
			LinearSystem system, 
			ArrayList chainList, 
			final int orientation) {

		int chainsSize;
		ChainHead[] chains;
		int offset;
		
		// Orientation 0 uses the horizontal chain arrays. Any other value uses the vertical ones.
		if (orientation == 0) {
			chainsSize = container.mHorizontalChainsSize;
			chains = container.mHorizontalChainsArray;
			offset = 0;
		}
		else {
			chainsSize = container.mVerticalChainsSize;
			chains = container.mVerticalChainsArray;
			offset = 2;
		}

		// Only the first chainsSize entries of the array are chains. Slots past that are not read.
		for (int chainIndex = 0; chainIndex < chainsSize; chainIndex++) {
			
			ChainHead chain = chains[chainIndex];

			// first pass: walk the chain and collect its visible and match-constraint widgets
			if (!chain.mDefined) {
				// mListAnchors holds begin and end pairs, so orientation 0 uses indexes 0 and 1
				// and orientation 1 uses 2 and 3, the same pairs that offset selects.
				int anchorIndex = chain.mOrientation * 2;
				ConstraintWidget widget = chain.mFirst;
				ConstraintWidget previous = widget;
				boolean done = false;

				// Walks from mFirst along mutual links, building the chain's counts, visible
				// bounds and the linked list of match-constraint widgets.
				while (!done) {
					chain.mWidgetsCount++;
					// Both next-pointers for this orientation are cleared and then relinked, so
					// links from an earlier walk do not survive.
					widget.mNextChainWidget[chain.mOrientation] = null;
					widget.mListNextMatchConstraintsWidget[chain.mOrientation] = null;
					
					// Widgets whose mVisibility is 8 are still walked, counted in chain.mWidgetsCount and linked, but
					// they never become firstVisible or lastVisible and are never counted in
					// chain.mWidgetsMatchCount.
					if (widget.mVisibility != 8) {
						widget.getLength(chain.mOrientation);
						widget.mListAnchors[anchorIndex].getMargin();
						widget.mListAnchors[anchorIndex + 1].getMargin();
						widget.mListAnchors[anchorIndex].getMargin();
						widget.mListAnchors[anchorIndex + 1].getMargin();
						
						// firstVisible is set once, while lastVisible follows every visible
						// widget, so it ends on the last one.
						if (chain.mFirstVisibleWidget == null) {
							chain.mFirstVisibleWidget = widget;
						}

						chain.mLastVisibleWidget = widget;

						// Only dimension behaviour 3 qualifies. Within it, match types 0, 3 and 2
						// are counted, but only 0 and 3 enter the weighted list below.
						int behaviour = widget.mListDimensionBehaviors[chain.mOrientation];
						if (behaviour == 3) {
							int matchType = widget.mResolvedMatchConstraintDefault[chain.mOrientation];

							if (matchType == 0 || matchType == 3 || matchType == 2) {
								chain.mWidgetsMatchCount++;
								float weight = widget.mWeight[chain.mOrientation];

								// Only positive weights add to mTotalWeight. Zero and negative
								// weights still count the widget.
								if (weight > 0.0F) {
									chain.mTotalWeight += weight;
								}

								// In this pass chain.mHasUndefinedWeights is set for a negative weight and chain.mHasDefinedWeights
								// for a non-negative one. chain.mHasComplexMatchWeights, set after the walk, means both
								// occurred.
								if (widget.mVisibility != 8 && behaviour == 3 && (matchType == 0 || matchType == 3)) {
									if (weight < 0.0F) {
										chain.mHasUndefinedWeights = true;
									}
									else {
										chain.mHasDefinedWeights = true;
									}
									
									if (chain.mWeightedMatchConstraintsWidgets == null) {
										chain.mWeightedMatchConstraintsWidgets = new ArrayList<>();
									}
									
									chain.mWeightedMatchConstraintsWidgets.add(widget);
								}
								
								// The first and last match widgets frame a forward list through
								// mListNextMatchConstraintsWidget, and each new one is appended at
								// the tail.
								if (chain.mFirstMatchConstraintWidget == null) {
									chain.mFirstMatchConstraintWidget = widget;
								}
								
								ConstraintWidget lastMatch = chain.mLastMatchConstraintWidget;
								if (lastMatch != null) {
									lastMatch.mListNextMatchConstraintsWidget[chain.mOrientation] = widget;
								}
								
								chain.mLastMatchConstraintWidget = widget;
							}
						}
					}
					
					// previous equals widget only on the first step, so mFirst gets no incoming
					// link.
					if (previous != widget) {
						previous.mNextChainWidget[chain.mOrientation] = widget;
					}
					
					// The walk continues only when the link is mutual: this widget's end anchor
					// targets the next widget, and that widget's begin anchor targets back. A
					// one-way connection ends the chain here.
					ConstraintAnchor nextTarget = widget.mListAnchors[anchorIndex + 1].mTarget;
					ConstraintWidget next;
					if (nextTarget != null) {
						next = nextTarget.mOwner;
						ConstraintAnchor backTarget = next.mListAnchors[anchorIndex].mTarget;
						if (backTarget == null || backTarget.mOwner != widget) {
							next = null;
						}
					}
					else {
						next = null;
					}
					
					// next falls back to widget, so after the loop widget is still the last
					// member, which becomes mLast.
					if (next == null) {
						next = widget;
						done = true;
					}
					
					previous = widget;
					widget = next;
				}

				if (chain.mFirstVisibleWidget != null) {
					chain.mFirstVisibleWidget.mListAnchors[anchorIndex].getMargin();
				}

				if (chain.mLastVisibleWidget != null) {
					chain.mLastVisibleWidget.mListAnchors[anchorIndex + 1].getMargin();
				}

				chain.mLast = widget;

				// In a right-to-left horizontal chain the head is the last widget, so chain style
				// and bias are read from it. Otherwise they come from mFirst.
				if (chain.mOrientation == 0 && chain.mIsRtl) {
					chain.mHead = widget;
				}
				else {
					chain.mHead = chain.mFirst;
				}

				// Mixed signs among the weighted widgets are recorded here. The weight step below
				// treats this case differently.
				chain.mHasComplexMatchWeights = chain.mHasDefinedWeights && chain.mHasUndefinedWeights;
			}

			// Set after the first pass so the walk runs once per chain. Repeating it would
			// increment chain.mWidgetsCount and chain.mWidgetsMatchCount a second time.
			chain.mDefined = true;

			// With a null chainList every chain gets constraints. Otherwise only chains whose
			// first widget is in the list get them, although the first pass above has already run
			// for every chain.
			if (chainList == null || chainList.contains(chain.mFirst)) {
				
				ConstraintWidget first = chain.mFirst;
				ConstraintWidget last = chain.mLast;
				ConstraintWidget firstVisible = chain.mFirstVisibleWidget;
				ConstraintWidget lastVisible = chain.mLastVisibleWidget;
				ConstraintWidget head = chain.mHead;
				float totalWeights = chain.mTotalWeight;
				// When the container's behaviour in this orientation is 2, extra lower bounds keep
				// each widget past the container's begin and the container's end past the chain.
				boolean isWrapContent = container.mListDimensionBehaviors[orientation] == 2;
				boolean isChainSpread;
				boolean isChainSpreadInside;
				boolean isChainPacked;
				
				// Styles 0, 1 and 2 select spread, spread-inside and packed. Any other value sets
				// none of the three flags.
				if (orientation == 0) {
					int style = head.mHorizontalChainStyle;
					isChainSpread = style == 0;
					isChainSpreadInside = style == 1;
					isChainPacked = style == 2;
				}
				else {
					int style = head.mVerticalChainStyle;
					isChainSpread = style == 0;
					isChainSpreadInside = style == 1;
					isChainPacked = style == 2;
				}

				// connect the widgets of the chain to each other
				ConstraintWidget widget = first;
				// Second walk over every chain member, including those with visibility 8,
				// following the same mutual-link rule as the first pass.
				boolean done = false;
				
				while (!done) {
					ConstraintAnchor begin = widget.mListAnchors[offset];
					// Packed chains start at strength 1 and others at 4. In a packed chain every
					// widget other than first and firstVisible is raised to 8 just below.
					int strength = isChainPacked ? 1 : 4;
					int margin = begin.getMargin();
					boolean isSpreadOnly = widget.mListDimensionBehaviors[orientation] == 3 && widget.mResolvedMatchConstraintDefault[orientation] == 0;
					
					// For widgets after the first, the target anchor's margin is added to this
					// widget's own. Example: 8 on this begin anchor and 4 on the target gives 12.
					if (begin.mTarget != null && widget != first) {
						margin = begin.mTarget.getMargin() + margin;
					}
					
					if (isChainPacked && widget != first && widget != firstVisible) {
						strength = 8;
					}
					
					// Each connected begin anchor gets a greater-than bound (6 for firstVisible, 8
					// otherwise) plus an equality at the computed strength.
					if (begin.mTarget != null) {
						if (widget == firstVisible) {
							system.addGreaterThan(begin.mSolverVariable, begin.mTarget.mSolverVariable, margin, 6);
						}
						else {
							system.addGreaterThan(begin.mSolverVariable, begin.mTarget.mSolverVariable, margin, 8);
						}
						
						// In non-packed chains, a widget with behaviour 3 and match type 0 has its
						// equality lowered to 5.
						if (isSpreadOnly && !isChainPacked) {
							strength = 5;
						}
						
						// The first visible widget of a packed chain that is in a barrier for this
						// orientation uses strength 5 instead.
						int equalityStrength = widget == firstVisible && isChainPacked && widget.mIsInBarrier[orientation] ? 5 : strength;
						system.addEquality(begin.mSolverVariable, begin.mTarget.mSolverVariable, margin, equalityStrength);
					}
					
					// A visible widget with behaviour 3 must keep end ≥ begin. Every widget's
					// begin must stay at or after the container's begin.
					if (isWrapContent) {
						if (widget.mVisibility != 8 && widget.mListDimensionBehaviors[orientation] == 3) {
							system.addGreaterThan(widget.mListAnchors[offset + 1].mSolverVariable, widget.mListAnchors[offset].mSolverVariable, 0, 5);
						}
						system.addGreaterThan(widget.mListAnchors[offset].mSolverVariable, container.mListAnchors[offset].mSolverVariable, 0, 8);
					}
					
					ConstraintAnchor nextTarget = widget.mListAnchors[offset + 1].mTarget;
					ConstraintWidget next;
					if (nextTarget != null) {
						next = nextTarget.mOwner;
						ConstraintAnchor backTarget = next.mListAnchors[offset].mTarget;
						if (backTarget == null || backTarget.mOwner != widget) {
							next = null;
						}
					}
					else {
						next = null;
					}
					
					if (next != null) {
						widget = next;
					}
					else {
						done = true;
					}
				}

				// Closing constraints use lastVisible's end anchor, and are added only when the
				// last widget's end anchor is connected.
				if (lastVisible != null) {
					int endIndex = offset + 1;
					if (last.mListAnchors[endIndex].mTarget != null) {
						ConstraintAnchor end = lastVisible.mListAnchors[endIndex];
						ConstraintAnchor endTarget;
						
						// An equality is added at 5 (non-packed, behaviour 3, match type 0) or 4
						// (packed), and only when the end target belongs to the container.
						if ((lastVisible.mListDimensionBehaviors[orientation] == 3 && lastVisible.mResolvedMatchConstraintDefault[orientation] == 0)
								&& !isChainPacked && (endTarget = end.mTarget).mOwner == container) {
							system.addEquality(end.mSolverVariable, endTarget.mSolverVariable, -end.getMargin(), 5);
						}
						else if (isChainPacked) {
							ConstraintAnchor packedTarget = end.mTarget;
							if (packedTarget.mOwner == container) {
								system.addEquality(end.mSolverVariable, packedTarget.mSolverVariable, -end.getMargin(), 4);
							}
						}
						
						// In every case lastVisible's end stays at or before the last widget's end
						// target, less its margin.
						system.addLowerThan(end.mSolverVariable, last.mListAnchors[endIndex].mTarget.mSolverVariable, -end.getMargin(), 6);
					}
				}
				
				// The container's end is kept at or past the last widget's end plus its margin, so
				// the container grows to hold the chain.
				if (isWrapContent) {
					int endIndex = offset + 1;
					SolverVariable containerEnd = container.mListAnchors[endIndex].mSolverVariable;
					ConstraintAnchor end = last.mListAnchors[endIndex];
					system.addGreaterThan(containerEnd, end.mSolverVariable, end.getMargin(), 8);
				}

				// distribute space between match-constraint widgets by their weights
				ArrayList<ConstraintWidget> matchWidgets = chain.mWeightedMatchConstraintsWidgets;
				if (matchWidgets != null) {
					int size = matchWidgets.size();
					// Weights matter only with at least two weighted widgets. A single one gets no
					// row from this block.
					if (size > 1) {
						// If negative weights occurred without non-negative ones, the total
						// becomes chain.mWidgetsMatchCount, the count from the first pass.
						if (chain.mHasUndefinedWeights && !chain.mHasComplexMatchWeights) {
							// Example: three widgets all at weight -1 make totalWeights 3, and
							// each is then treated as weight 1 below.
							totalWeights = chain.mWidgetsMatchCount;
						}
						
						ConstraintWidget lastMatch = null;
						float lastWeight = 0.0F;
						
						for (int i = 0; i < size; i++) {
							ConstraintWidget match = matchWidgets.get(i);
							float weight = match.mWeight[orientation];
							
							// With mixed signs, a negative-weight widget is pinned to zero size at
							// strength 4 and skipped, so it takes no part in the weight rows.
							if (weight < 0.0F) {
								if (chain.mHasComplexMatchWeights) {
									system.addEquality(match.mListAnchors[offset + 1].mSolverVariable, match.mListAnchors[offset].mSolverVariable, 0, 4);
									continue;
								}
								weight = 1.0F;
							}
							
							// A zero weight fixes the size to zero at strength 8 and leaves
							// lastMatch unchanged, so the next weighted widget pairs with the one
							// before it.
							if (weight == 0.0F) {
								system.addEquality(match.mListAnchors[offset + 1].mSolverVariable, match.mListAnchors[offset].mSolverVariable, 0, 8);
							}
							else {
								// Each row links this widget to the previous weighted one. The
								// first weighted widget only becomes lastMatch.
								if (lastMatch != null) {
									SolverVariable begin = lastMatch.mListAnchors[offset].mSolverVariable;
									SolverVariable end = lastMatch.mListAnchors[offset + 1].mSolverVariable;
									SolverVariable nextBegin = match.mListAnchors[offset].mSolverVariable;
									SolverVariable nextEnd = match.mListAnchors[offset + 1].mSolverVariable;
									ArrayRow row = system.createRow();
									row.constantValue = 0.0F;
									
									if (totalWeights != 0.0F && lastWeight != weight) {
										if (lastWeight == 0.0F) {
											row.variables.put(begin, 1.0F);
											row.variables.put(end, -1.0F);
										}
										else if (weight != 0.0F) {
											// The row reads (begin − end) + ratio·(nextEnd −
											// nextBegin) = 0, so previous size = ratio × next
											// size. Example: weights 1 then 2 with total 3 give
											// ratio (1/3)/(2/3) = 0.5, making the first half the
											// size of the second.
											float ratio = lastWeight / totalWeights / (weight / totalWeights);
											row.variables.put(begin, 1.0F);
											row.variables.put(end, -1.0F);
											row.variables.put(nextEnd, ratio);
											row.variables.put(nextBegin, -ratio);
										}
										else {
											row.variables.put(nextBegin, 1.0F);
											row.variables.put(nextEnd, -1.0F);
										}
									}
									else {
										// Equal weights, or a zero total, give end − begin equal
										// for both widgets, so they get equal sizes.
										row.variables.put(begin, 1.0F);
										row.variables.put(end, -1.0F);
										row.variables.put(nextEnd, 1.0F);
										row.variables.put(nextBegin, -1.0F);
									}
									
									system.addConstraint(row);
								}
								
								lastWeight = weight;
								lastMatch = match;
							}
						}
					}
				}

				// A single visible widget, or a packed chain, is placed as one block.
				// firstVisible's begin and lastVisible's end are centered between the outer
				// targets of first and last.
				if (firstVisible != null && (firstVisible == lastVisible || isChainPacked)) {
					ConstraintAnchor begin = first.mListAnchors[offset];
					int endIndex = offset + 1;
					ConstraintAnchor end = last.mListAnchors[endIndex];
					SolverVariable beginTarget = begin.mTarget != null ? begin.mTarget.mSolverVariable : null;
					SolverVariable endTarget = end.mTarget != null ? end.mTarget.mSolverVariable : null;
					ConstraintAnchor beginAnchor = firstVisible.mListAnchors[offset];
					
					if (lastVisible != null) {
						end = lastVisible.mListAnchors[endIndex];
					}
					
					// The head's bias for this orientation sets the split, so 0.5 centers the
					// block. Without both outer targets no centering is added.
					if (beginTarget != null && endTarget != null) {
						float bias = orientation == 0 ? head.mHorizontalBiasPercent : head.mVerticalBiasPercent;
						int beginMargin = beginAnchor.getMargin();
						int endMargin = end.getMargin();
						system.addCentering(beginAnchor.mSolverVariable, beginTarget, beginMargin, bias, endTarget, end.mSolverVariable, endMargin, 7);
					}
				}
				else if (isChainSpread && firstVisible != null) {
					// The next line's check holds when every chain member, including those with
					// visibility 8, is a counted match widget. The centering below then uses 8
					// instead of 5.
					int matchCount = chain.mWidgetsMatchCount;
					boolean applyFixedEquality = matchCount > 0 && chain.mWidgetsCount == matchCount;
					ConstraintWidget previousVisible = firstVisible;
					ConstraintWidget next;
					
					// Spread: each visible widget is centered at 0.5 within its own gap, which
					// shares the free space evenly.
					for (ConstraintWidget current = previousVisible; current != null; current = next) {
						// The empty body only advances past widgets whose mVisibility is 8.
						for (next = current.mNextChainWidget[orientation]; next != null && next.mVisibility == 8; next = next.mNextChainWidget[orientation]) {
						}
						
						if (next != null || current == lastVisible) {
							ConstraintAnchor beginAnchor = current.mListAnchors[offset];
							SolverVariable begin = beginAnchor.mSolverVariable;
							SolverVariable beginTarget = beginAnchor.mTarget != null ? beginAnchor.mTarget.mSolverVariable : null;
							
							// Between visible widgets the begin target is the previous visible
							// widget's end, which bridges any widgets with visibility 8 in
							// between. The first visible widget uses the first widget's begin
							// target instead.
							if (previousVisible != current) {
								beginTarget = previousVisible.mListAnchors[offset + 1].mSolverVariable;
							}
							else if (current == firstVisible) {
								ConstraintAnchor firstTarget = first.mListAnchors[offset].mTarget;
								beginTarget = firstTarget == null ? null : firstTarget.mSolverVariable;
							}
							
							int beginMargin = beginAnchor.getMargin();
							int endIndex = offset + 1;
							int endMargin = current.mListAnchors[endIndex].getMargin();
							ConstraintAnchor nextAnchor;
							SolverVariable endTarget;
							
							// The end target is the next visible widget's begin. For the last
							// visible widget it is the end target of the chain's last widget.
							if (next != null) {
								nextAnchor = next.mListAnchors[offset];
								endTarget = nextAnchor.mSolverVariable;
							}
							else {
								nextAnchor = last.mListAnchors[endIndex].mTarget;
								endTarget = nextAnchor == null ? null : nextAnchor.mSolverVariable;
							}
							
							SolverVariable end = current.mListAnchors[endIndex].mSolverVariable;
							
							if (nextAnchor != null) {
								endMargin += nextAnchor.getMargin();
							}
							
							// Margins add across each gap: the previous end margin plus this begin
							// margin. The first visible widget uses only its own begin margin, and
							// the last visible only its own end margin.
							int totalBeginMargin = previousVisible.mListAnchors[endIndex].getMargin() + beginMargin;
							
							if (begin != null && beginTarget != null && endTarget != null && end != null) {
								if (current == firstVisible) {
									totalBeginMargin = firstVisible.mListAnchors[offset].getMargin();
								}
								system.addCentering(begin, beginTarget, totalBeginMargin, 0.5F, endTarget, end,
										current == lastVisible ? lastVisible.mListAnchors[endIndex].getMargin() : endMargin,
										applyFixedEquality ? 8 : 5);
							}
						}
						
						if (current.mVisibility != 8) {
							previousVisible = current;
						}
					}
				}
				else if (isChainSpreadInside && firstVisible != null) {
					int matchCount = chain.mWidgetsMatchCount;
					boolean applyFixedEquality = matchCount > 0 && chain.mWidgetsCount == matchCount;
					ConstraintWidget current = firstVisible;
					ConstraintWidget previousVisible = current;
					ConstraintWidget next;
					
					for (; current != null; current = next) {
						for (next = current.mNextChainWidget[orientation]; next != null && next.mVisibility == 8; next = next.mNextChainWidget[orientation]) {
						}
						
						// Spread-inside: only interior visible widgets are centered here.
						// firstVisible and lastVisible are pinned to the outer targets after the
						// loop.
						if (current != firstVisible && current != lastVisible && next != null) {
							// When the next visible widget is lastVisible, next is cleared, so the
							// branch below takes lastVisible's begin as the end variable.
							if (next == lastVisible) {
								next = null;
							}
							
							ConstraintAnchor beginAnchor = current.mListAnchors[offset];
							SolverVariable begin = beginAnchor.mSolverVariable;
							int endIndex = offset + 1;
							SolverVariable beginTarget = previousVisible.mListAnchors[endIndex].mSolverVariable;
							int beginMargin = beginAnchor.getMargin();
							int endMargin = current.mListAnchors[endIndex].getMargin();
							ConstraintAnchor endAnchor;
							SolverVariable end;
							SolverVariable endTarget;
							
							if (next != null) {
								endAnchor = next.mListAnchors[offset];
								end = endAnchor.mSolverVariable;
								ConstraintAnchor endTargetAnchor = endAnchor.mTarget;
								endTarget = endTargetAnchor == null ? null : endTargetAnchor.mSolverVariable;
							}
							else {
								endAnchor = lastVisible.mListAnchors[offset];
								end = endAnchor != null ? endAnchor.mSolverVariable : null;
								endTarget = current.mListAnchors[endIndex].mSolverVariable;
							}
							
							int nextMargin = endAnchor != null ? endAnchor.getMargin() + endMargin : endMargin;
							int previousMargin = previousVisible.mListAnchors[endIndex].getMargin() + beginMargin;
							int strength = applyFixedEquality ? 8 : 4;
							
							if (begin != null && beginTarget != null && end != null && endTarget != null) {
								system.addCentering(begin, beginTarget, previousMargin, 0.5F, end, endTarget, nextMargin, strength);
							}
						}
						
						if (current.mVisibility != 8) {
							previousVisible = current;
						}
					}
					
					// Ends of a spread-inside chain: firstVisible's begin equals the outer begin
					// target plus its margin, and lastVisible's end equals the outer end target
					// less its margin. A single visible widget is centered at 0.5 instead.
					ConstraintAnchor begin = firstVisible.mListAnchors[offset];
					ConstraintAnchor beginTarget = first.mListAnchors[offset].mTarget;
					int endIndex = offset + 1;
					ConstraintAnchor end = lastVisible.mListAnchors[endIndex];
					ConstraintAnchor endTarget = last.mListAnchors[endIndex].mTarget;
					
					if (beginTarget != null) {
						if (firstVisible != lastVisible) {
							system.addEquality(begin.mSolverVariable, beginTarget.mSolverVariable, begin.getMargin(), 5);
						}
						else if (endTarget != null) {
							system.addCentering(begin.mSolverVariable, beginTarget.mSolverVariable, begin.getMargin(), 0.5F, end.mSolverVariable, endTarget.mSolverVariable, end.getMargin(), 5);
						}
					}
					
					if (endTarget != null && firstVisible != lastVisible) {
						system.addEquality(end.mSolverVariable, endTarget.mSolverVariable, -end.getMargin(), 5);
					}
				}

				// For spread and spread-inside chains with at least two visible widgets, an extra
				// centering at 0.5 and strength 5 ties firstVisible's begin and lastVisible's end
				// to the outer targets.
				if ((isChainSpread || isChainSpreadInside) && firstVisible != null && firstVisible != lastVisible) {
					ConstraintAnchor[] firstAnchors = firstVisible.mListAnchors;
					ConstraintAnchor begin = firstAnchors[offset];
					
					if (lastVisible == null) {
						lastVisible = firstVisible;
					}
					
					int endIndex = offset + 1;
					ConstraintAnchor end = lastVisible.mListAnchors[endIndex];
					SolverVariable beginTarget = begin.mTarget != null ? begin.mTarget.mSolverVariable : null;
					SolverVariable endTarget = end.mTarget != null ? end.mTarget.mSolverVariable : null;
					
					// When widgets with visibility 8 trail the chain, the end target comes from
					// the last widget's end target, not from lastVisible's.
					if (last != lastVisible) {
						SolverVariable lastEndVariable = null;
						ConstraintAnchor lastEndTarget = last.mListAnchors[endIndex].mTarget;
						if (lastEndTarget != null) {
							lastEndVariable = lastEndTarget.mSolverVariable;
						}
						endTarget = lastEndVariable;
					}
					
					if (firstVisible == lastVisible) {
						end = firstAnchors[endIndex];
					}
					
					if (beginTarget != null && endTarget != null) {
						int beginMargin = begin.getMargin();
						int endMargin = lastVisible.mListAnchors[endIndex].getMargin();
						system.addCentering(begin.mSolverVariable, beginTarget, beginMargin, 0.5F, endTarget, end.mSolverVariable, endMargin, 5);
					}
				}
			}
		}
	}

	/**
	 * Fills three fields of the slot's info: colorName (a label), imageName (the raw word) and
	 * drawableName (the word with its letters masked).
	 */
	public static void buildDisplayName(WordSlot wordDrawable) {
        String key;
        String displayName = wordDrawable.info.word;
        // Bold words take the first 8 characters of fontName plus "..", so a 10-character value
        // becomes 10 characters. Non-bold words with spacing up to ArticleParser.frequentWordLimit
        // that are not italic get null. All others take lineText, cut the same way.
        if (wordDrawable.info.bold) {
            if (wordDrawable.info.fontName.length() <= 8) {
                key = wordDrawable.info.fontName;
            } else {
                key = wordDrawable.info.fontName.substring(0, 8) + "..";
            }
        } else if (wordDrawable.info.spacing <= ArticleParser.frequentWordLimit && !wordDrawable.info.italic) {
            key = null;
        } else if (wordDrawable.info.lineText.length() <= 8) {
            key = wordDrawable.info.lineText;
        } else {
            key = wordDrawable.info.lineText.substring(0, 8) + "..";
        }
        wordDrawable.info.colorName = key;
        wordDrawable.info.imageName = displayName;
        String displayNameInNameFormat = null;
        if (displayName != null) {
            StringBuffer sb = new StringBuffer();

            // keep everything up to the first letter, then mask the remaining letters
            boolean meetProperNounWord = false;
            // Everything up to and including the first ASCII letter is kept. After that, each
            // ASCII letter becomes "_" and any other character is kept. Example: "'Hello," gives
            // "'H____,". A null word leaves drawableName null.
            for (int i = 0; i < displayName.length(); i++) {
                char ch = displayName.charAt(i);
                if (!meetProperNounWord) {
                    sb.append(ch);
                    if ((displayName.charAt(i) >= 'a' && displayName.charAt(i) <= 'z')
                            || (displayName.charAt(i) >= 'A' && displayName.charAt(i) <= 'Z')) {
                        meetProperNounWord = true;
                    }
                } else if ((ch < 'a' || displayName.charAt(i) > 'z')
                        && (displayName.charAt(i) < 'A' || displayName.charAt(i) > 'Z')) {
                    sb.append(displayName.charAt(i));
                } else {
                    sb.append("_");
                }
            }

            displayNameInNameFormat = sb.toString();
        }
        wordDrawable.info.drawableName = displayNameInNameFormat;
    }

	/**
	 * Fills buffer completely from stream or throws IOException. It returns buffer.length, or the
	 * first read's count when that already filled the buffer.
	 */
	public static int readFully(PushbackInputStream stream, byte[] buffer) throws IOException {
		int read = stream.read(buffer);

		// End of stream on the very first read is reported as an unexpected EOF.
		if (read == -1) {
			throw new IOException("Unexpected EOF reached when trying to read stream");
		}

		if (read != buffer.length) {
			if (read < 0) {
				throw new IOException("Invalid readLength");
			}

			// A first read of 0 gets no retries, so the check below throws unless the buffer is
			// empty.
			if (read != 0) {
				int lastRead = 0;
				int remaining = buffer.length - read;

				// Up to 14 more reads (attempt runs 1 to 14), stopping early on -1, and a read of
				// 0 still uses up an attempt. Example: buffer 10 with a first read of 4, so the
				// next read asks for the remaining 6 at offset 4.
				for (int attempt = 1; read < buffer.length && lastRead != -1 && attempt < 15; attempt++) {
					lastRead = stream.read(buffer, read, remaining);
					if (lastRead > 0) {
						read += lastRead;
						remaining -= lastRead;
					}
				}
			}

			// A shortfall after the retries throws, so a partly filled buffer is never returned.
			if (read != buffer.length) {
				throw new IOException("Cannot read fully into byte buffer");
			}
		}

		return read;
	}

	/**
	 * Finds the segment containing byte pos. It binary-searches the first segments.length entries of directory
	 * for pos + 1. With entries 3, 7, 10, pos 2 and pos 6 hit indexes 0 and 1 directly, and pos 4
	 * misses and resolves to 1.
	 */
	public static final int segmentIndex(SegmentedByteString byteString, int pos) {
		Intrinsics.checkNotNullParameter(byteString, "<this>");
		int[] directory = byteString.directory;
		// Directory entries are cumulative segment ends, so pos + 1 is compared against them: byte
		// pos lies in the first segment whose entry is at least pos + 1.
		int value = pos + 1;
		int low = 0;
		int size = byteString.segments.length;
		Intrinsics.checkNotNullParameter(directory, "<this>");
		int high = size - 1;

		// binary search; a miss yields the insertion point
		while (low <= high) {
			int mid = (low + high) >>> 1;
			int midValue = directory[mid];
			if (midValue < value) {
				low = mid + 1;
			}
			else if (midValue > value) {
				high = mid - 1;
			}
			else {
				return mid;
			}
		}

		// -low - 1 followed by ~ gives back low, the first entry greater than value.
		int index = -low - 1;
		return ~index;
	}

	/**
	 * Writes to the socket's output stream go through an OutputStreamSink tied to a
	 * SocketAsyncTimeout, and timeout.sink wraps it so each write is timed by that timeout.
	 */
	public static final Sink socketSink(Socket socket) throws IOException {
		SocketAsyncTimeout timeout = new SocketAsyncTimeout(socket);
		OutputStream outputStream = socket.getOutputStream();
		Intrinsics.checkNotNullExpressionValue(outputStream, "getOutputStream()");
		OutputStreamSink sink = new OutputStreamSink(outputStream, timeout);
		return timeout.sink(sink);
	}

	public static final void checkRadix(int radix) {
		IntProgression range = new IntRange(2, 36);
		// Accepts 2 through 36 inclusive. toHex calls it with 16.
		if (!(2 <= radix && radix <= range.end)) {
			throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
		}
	}

	/**
	 * The reading counterpart of socketSink: reads from the socket's input stream are timed by a
	 * SocketAsyncTimeout created for this socket.
	 */
	public static final Source socketSource(Socket socket) throws IOException {
		SocketAsyncTimeout timeout = new SocketAsyncTimeout(socket);
		InputStream inputStream = socket.getInputStream();
		Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream()");
		InputStreamSource source = new InputStreamSource(inputStream, timeout);
		return timeout.source(source);
	}

	/**
	 * A null response passes. Otherwise networkResponse, cacheResponse and priorResponse must all
	 * be null, and the message names the one that was not.
	 */
	public static final void checkSupportResponse(String name, Response response) {
		if (response != null) {
			if (response.networkResponse != null) {
				throw new IllegalArgumentException(name + ".networkResponse != null");
			}
			if (response.cacheResponse != null) {
				throw new IllegalArgumentException(name + ".cacheResponse != null");
			}
			if (response.priorResponse != null) {
				throw new IllegalArgumentException(name + ".priorResponse != null");
			}
		}
	}

	/**
	 * The step must be positive. Its sign is flipped when range.step is not positive, so step 2 on
	 * such a range becomes -2.
	 */
	public static final IntProgression stepBy(IntRange range, int step) {
		Intrinsics.checkNotNullParameter(range, "<this>");
		boolean isPositive = step > 0;
		Integer boxedStep = step;
		Intrinsics.checkNotNullParameter(boxedStep, "step");
		if (!isPositive) {
			throw new IllegalArgumentException("Step must be positive, was: " + boxedStep + ".");
		}
		int first = range.start;
		int last = range.end;
		int newStep = range.step <= 0 ? -step : step;
		return new IntProgression(first, last, newStep);
	}

	/**
	 * The builder copy keeps status, headers and the other fields, and replaces only the body with
	 * one that reports the same content type and length. response.body must not be null.
	 */
	public static final Response stripBody(Response response) {
		Response.Builder builder = new Response.Builder(response);
		builder.body = new UnreadableResponseBody(response.body.contentType(), response.body.contentLength());
		return builder.build();
	}

	/**
	 * Returns a canonical host string or null if the host is invalid. IPv6 literals are compressed
	 * and lowercased. Other hosts go through IDN and are checked for characters and lengths.
	 */
	public static final String toCanonicalHost(String host) {
		try {
			Intrinsics.checkNotNullParameter(host, "<this>");

			// Any colon sends the host down the IPv6 path, whether or not it is bracketed.
			if (StringsKt.contains(host, ":", false)) {
				byte[] inetAddressBytes;
				// A bracketed form "[…]" is decoded without its brackets. A bare form is decoded
				// whole.
				if (StringsKt.startsWith(host, "[", false) && host.endsWith("]")) {
					inetAddressBytes = HostnamesKt.decodeIpv6(host, 1, host.length() - 1);
				}
				else {
					inetAddressBytes = HostnamesKt.decodeIpv6(host, 0, host.length());
				}

				// Text that does not decode as IPv6 gives null.
				if (inetAddressBytes == null) {
					return null;
				}

				InetAddress inetAddress = InetAddress.getByAddress(inetAddressBytes);
				byte[] address = inetAddress.getAddress();

				// A 16-byte address is written in compressed form. Example: "[::1]" decodes to 15
				// zero bytes and a 1, giving "::1".
				if (address.length == 16) {
					// find the longest run of zero groups to collapse into "::"
					int longestRunOffset = -1;
					int longestRunLength = 0;
					int runEnd;
					// Scans 2-byte groups. runEnd stops at the first non-zero group, and the next
					// scan starts just past it.
					for (int i = 0; i < address.length; i = runEnd + 2) {
						for (runEnd = i; runEnd < 16 && address[runEnd] == 0 && address[runEnd + 1] == 0; runEnd += 2) {
						}
						int runLength = runEnd - i;
						// Only runs of at least two zero groups (4 bytes) are collapsed, and the
						// first longest run wins, so a single zero group stays "0".
						if (runLength > longestRunLength && runLength >= 4) {
							longestRunOffset = i;
							longestRunLength = runLength;
						}
					}

					Buffer result = new Buffer();
					int i = 0;
					while (i < address.length) {
						// The run is replaced by one colon. The separator that would come before
						// the next group supplies the second.
						if (i == longestRunOffset) {
							result.writeByte(58);
							i += longestRunLength;
							// A run that reaches the end has no following group, so a second colon
							// is written, as in "1::".
							if (i == 16) {
								result.writeByte(58);
							}
							continue;
						}
						if (i > 0) {
							result.writeByte(58);
						}
						// Each group is written as hex without leading zeros. Example: bytes 0x0d
						// and 0xb8 give "db8".
						result.writeHexadecimalUnsignedLong((address[i] & 0xff) << 8 | address[i + 1] & 0xff);
						i += 2;
					}
					return result.readString(result.size, Charsets.UTF_8);
				}

				// Otherwise getByAddress produced a 4-byte address, which is returned in dotted
				// form.
				if (address.length != 4) {
					throw new AssertionError("Invalid IPv6 address: '" + host + "'");
				}
				return inetAddress.getHostAddress();
			}

			try {
				// IDN.toASCII converts internationalized labels and throws
				// IllegalArgumentException on invalid input, which ends in null below.
				String ascii = IDN.toASCII(host);
				Intrinsics.checkNotNullExpressionValue(ascii, "toASCII(host)");
				// Locale.US keeps lowercasing the same whatever the device locale.
				Locale locale = Locale.US;
				Intrinsics.checkNotNullExpressionValue(locale, "US");
				String result = ascii.toLowerCase(locale);
				Intrinsics.checkNotNullExpressionValue(result, "this as java.lang.String).toLowerCase(locale)");

				// Input that becomes empty after conversion is rejected.
				if (result.length() == 0) {
					return null;
				}

				boolean hasInvalidChar = false;
				for (int i = 0, length = result.length(); i < length; i++) {
					char c = result.charAt(i);
					// Control characters, DEL and above, and any of space # % / : ? @ [ \ ] make
					// the host invalid.
					if (Intrinsics.compare(c, 31) <= 0 || Intrinsics.compare(c, 127) >= 0
							|| StringsKt.indexOf(" #%/:?@[\\]", c, 0, false) != -1) {
						hasInvalidChar = true;
						break;
					}
				}
				if (hasInvalidChar) {
					return null;
				}

				// the whole host and every label must have a valid length
				int length = result.length();
				boolean validLength = false;
				// The whole host must be 1 to 253 characters and each dot-separated label 1 to 63.
				// A single trailing dot is allowed, so "a.b." passes while "a..b" fails on its
				// empty label.
				if (1 <= length && length < 254) {
					int labelStart = 0;
					while (true) {
						int dot = StringsKt.indexOf(result, '.', labelStart, false);
						int labelLength = dot == -1 ? result.length() - labelStart : dot - labelStart;
						if (!(1 <= labelLength && labelLength < 64)) {
							break;
						}
						if (dot == -1 || dot == result.length() - 1) {
							validLength = true;
							break;
						}
						labelStart = dot + 1;
					}
				}

				if (!validLength) {
					return null;
				}
				return result;
			}
			catch (IllegalArgumentException e) {
			}
			return null;
		}
		catch (Throwable thrown) {
			// Checked exceptions such as UnknownHostException from getByAddress are rethrown
			// through sneakyThrow without a throws clause.
			throw sneakyThrow(thrown);
		}
	}

	public static final IntRange until(int from, int to) {
		// to - 1 would overflow at Integer.MIN_VALUE, so the shared IntRange.EMPTY is returned. until(0,
		// 5) covers 0 to 4.
		if (to <= Integer.MIN_VALUE) {
			return IntRange.EMPTY;
		}
		return new IntRange(from, to - 1);
	}

	/**
	 * Appends a header with no character checks on the name or the value, unlike checkHeaderName
	 * and checkHeaderValue.
	 */
	public static final void addHeaderLenient(Headers.Builder builder, String name, String value) {
		Intrinsics.checkNotNullParameter(builder, "<this>");
		Intrinsics.checkNotNullParameter(value, "value");
		builder.namesAndValues.add(name);
		// The value is trimmed of surrounding whitespace and stored right after its name, which
		// keeps namesAndValues in name, value pairs.
		builder.namesAndValues.add(StringsKt.trim(value).toString());
	}

	/**
	 * Places one WordSlot on the current line. It measures widths when needed, wraps to the next
	 * line if the word does not fit, then derives the word, note, cursor, marker, image and
	 * note-anchor points from x and the line values.
	 */
	public static void layoutWord(WordSlot slot) {
		int x = slot.wordOrigin.x;
		int lineBottom = slot.endX;
		// startX is used here as the current line's y and endX as its bottom, and both move down
		// together when the word wraps.
		int lineY = slot.startX;

		// Widths below zero mean not yet measured, and ArticleParser.remeasure forces every width
		// to be measured again. The block is entered when wordWidth is 0 or less, but wordWidth
		// itself is re-measured only when negative.
		if (slot.wordWidth <= 0 || ArticleParser.remeasure) {
			if (slot.prefixWidth < 0 || ArticleParser.remeasure) {
				String prefix = slot.info.note;
				if (prefix != null && prefix.length() > 0) {
					slot.prefixWidth = measureText(Styles.textPaint, slot.info.note);
				}
				else {
					slot.prefixWidth = 0;
				}
			}
			if (slot.suffixWidth < 0 || ArticleParser.remeasure) {
				String suffix = slot.info.subtitle;
				if (suffix != null && suffix.length() > 0) {
					slot.suffixWidth = measureText(Styles.textPaint, slot.info.subtitle);
				}
				else {
					slot.suffixWidth = 0;
				}
			}
			if (slot.wordWidth < 0 || ArticleParser.remeasure) {
				slot.wordWidth = measureText(Styles.textPaint, slot.info.imageName);
			}
			// extraWidth is measured only while ArticleParser.isFirstLoad is set. Otherwise it is
			// 0, which also drops it from totalWidth in layout mode 1.
			if (ArticleParser.isFirstLoad) {
				if (slot.extraWidth < 0 || ArticleParser.remeasure) {
					slot.extraWidth = measureText(Styles.textPaint, slot.info.punctuation);
				}
			}
			else {
				slot.extraWidth = 0;
			}
			if (slot.noteWidth < 0 || ArticleParser.remeasure) {
				slot.noteWidth = measureText(Styles.smallPaint, slot.info.colorName);
			}
		}

		// Mode 2 adds the prefix and suffix widths to the text, and mode 1 adds extraWidth to the
		// total. Example: word 60, prefix 10, suffix 12 gives a textWidth of 82 in mode 2.
		int layoutMode = ArticleParser.saveState;
		int textWidth = slot.wordWidth;
		if (2 == layoutMode) {
			textWidth = textWidth + slot.prefixWidth + slot.suffixWidth;
		}

		int totalWidth;
		if (1 == layoutMode) {
			totalWidth = slot.extraWidth + textWidth;
		}
		else {
			totalWidth = textWidth;
		}

		// The block is never narrower than its note. Example: a note of 90 over a word of 60 makes
		// totalWidth 90.
		if (slot.noteWidth > totalWidth) {
			totalWidth = slot.noteWidth;
		}

		WordData word = slot.info;
		int lineBreaks = 0;
		// Strike or underline always starts a new line. Otherwise a word wraps when margin + x +
		// totalWidth exceeds referenceWidth, for example margin 20, x 300 and width 80 against
		// 380.
		if (word.strike || word.underline) {
			lineBreaks = 1;
		}
		else if (Styles.margin.intValue() + (totalWidth + x) > Styles.referenceWidth) {
			// only words containing a letter are moved to the next line
			String text = slot.info.word;
			// Only words that contain an ASCII letter wrap, so punctuation-only words stay on the
			// line even when they overflow.
			for (int i = 0, length = text.length(); i < length; i++) {
				char c = text.charAt(i);
				if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) {
					lineBreaks = 1;
					break;
				}
			}
		}

		// A wrap moves both line values down by one bottomY step and restarts x at the margin.
		// rowIndex records that margin as the row's start x.
		if (lineBreaks > 0) {
			lineY += Styles.bottomY.intValue() * lineBreaks;
			int newBottom = Styles.bottomY.intValue() * lineBreaks + lineBottom;
			slot.startX = lineY;
			slot.endX = newBottom;
			x = Styles.margin;
			slot.rowIndex = x;
		}

		// The word's y sits rowGap plus padding above the line, and the note's y sits gap above
		// it. wordBounds and cursorOrigin share those y values.
		slot.wordOrigin.y = lineY - Styles.rowGap.intValue() - Styles.padding.intValue();
		slot.wordBounds.y = slot.wordOrigin.y;
		slot.noteLeftTop.y = lineY - Styles.gap.intValue();
		slot.cursorOrigin.y = slot.noteLeftTop.y;

		boolean centered = false;
		// Centered layout applies when the note is at least as wide as the word block and the slot
		// is not marked visible, has a non-empty colorName, and is bold or has lineIndex -1.
		if (slot.noteWidth == totalWidth) {
			WordData info = slot.info;
			String note;
			boolean skip = info.visible || info.lineIndex > -1 && !info.bold
					|| (note = info.colorName) == null || note.length() == 0;
			if (!skip) {
				int wordX;
				if (slot.info.bold) {
					wordX = x;
				}
				else {
					// Non-bold words are centered under the note. Example: note 100, text 60, no
					// extra, x 20 gives wordX = 20 + 20 = 40. Bold words stay at x.
					wordX = (totalWidth - textWidth - slot.extraWidth) / 2 + x;
				}
				slot.wordOrigin.x = wordX;
				slot.wordBounds.x = wordX + textWidth;
				slot.noteLeftTop.x = x;
				slot.cursorOrigin.x = x + slot.noteWidth;
				centered = true;
			}
		}

		if (!centered) {
			int noteX;
			// Otherwise the note is centered over the block when lineIndex is -1 and left-aligned
			// when it is not, but it never starts before rowIndex.
			if (slot.info.lineIndex == -1) {
				noteX = (totalWidth - slot.noteWidth) / 2 + x;
			}
			else {
				noteX = x;
			}
			slot.wordOrigin.x = x;
			slot.wordBounds.x = x + textWidth;
			int rowStartX = slot.rowIndex;
			if (noteX > rowStartX) {
				slot.noteLeftTop.x = noteX;
			}
			else {
				slot.noteLeftTop.x = rowStartX;
			}
			slot.cursorOrigin.x = slot.noteLeftTop.x + slot.noteWidth;
		}

		Point marker = slot.markerPoint;
		// The marker sits 30 left of the word's right edge and bigSize below the line top, where
		// the line top is lineY less one bottomY.
		marker.x = slot.wordOrigin.x + textWidth - 30;
		int lineTop = lineY - Styles.bottomY.intValue();
		marker.y = Styles.bigSize.intValue() + lineTop;
		slot.imageOrigin.y = slot.wordOrigin.y - Styles.textSize.intValue();
		slot.imageOrigin.x = slot.wordOrigin.x;
		Point noteAnchor = slot.noteAnchor;
		int noteY = slot.noteLeftTop.y;
		noteAnchor.y = Styles.gap.intValue() + noteY;
		slot.noteAnchor.x = slot.noteLeftTop.x;

		if (slot.imageOrigin.x == slot.wordBounds.x) {
			System.out.println("wordDrawable.eTxtLeftTop.x== wordDrawable.eTxtRightBottom.x");
		}
	}

	/**
	 * Returns 0 for null or empty text. Otherwise it returns the sum of the rounded-up width of
	 * each character.
	 */
	public static int measureText(Paint paint, String text) {
        int width = 0;
        if (text != null && text.length() > 0) {
            int length = text.length();
            // Only the first 1024 characters are measured. getTextWidths writes one entry per
            // character, so Styles.widths needs at least that many.
            if (length > 1024) {
                length = 1024;
            }
            paint.getTextWidths(text, 0, length, Styles.widths);
            for (int i = 0; i < length; i++) {
                // Each width is rounded up before adding, so widths 3.2 and 4.0 give 4 + 4 = 8,
                // one more than their true sum.
                width += (int) Math.ceil(Styles.widths[i]);
            }
        }
		return width;
    }

	/**
	 * Marks as bold each word that starts a new lineIndex run. Words with lineIndex -1 are never
	 * bold. Element 0 is not checked and keeps its flag.
	 */
	public static void updateReadFlags(ArrayList<WordSlot> wordDrawables) {
        for (int i = 1; i < wordDrawables.size(); i++) {
            WordSlot currentWordDrawable = wordDrawables.get(i);
            WordSlot prevWordDrawable = wordDrawables.get(i - 1);
            // Example: lineIndex values -1, 0, 0, 1 give bold flags unchanged, true, false, true.
            if (currentWordDrawable.info.lineIndex > -1) {
                if (currentWordDrawable.info.lineIndex != prevWordDrawable.info.lineIndex) {
                    currentWordDrawable.info.bold = true;
                } else {
                    currentWordDrawable.info.bold = false;
                }
            } else {
                currentWordDrawable.info.bold = false;
            }
        }
    }

	/**
	 * With useUtf8, characters are encoded as UTF-8. Otherwise each char is cast to a byte.
	 */
	public static byte[] toBytes(char[] characters, boolean useUtf8) {
		byte[] byteArray;

		if (useUtf8) {
			
			try {
				CharBuffer cb = CharBuffer.wrap(characters);
				ByteBuffer bb = InternalZipConstants.CHARSET_UTF_8.encode(cb);
				byteArray = new byte[bb.limit()];
				bb.get(byteArray);
			}
			catch (Exception e) {
				// If UTF-8 encoding throws, the byte-cast conversion below is used instead.
				byteArray = new byte[characters.length];

				for (int i = 0; i < characters.length; ++i) {
					byteArray[i] = (byte) characters[i];
				}
			}
		}
		else {
			// Each char keeps only its low 8 bits. 'é' (0xE9) gives the single byte 0xE9 where
			// UTF-8 gives two bytes, and characters above 0xFF lose their high byte.
			byteArray = new byte[characters.length];

			for (int i = 0; i < characters.length; ++i) {
				byteArray[i] = (byte) characters[i];
			}
		}

		return byteArray;
	}

	/**
	 * Inserts a download_list row for the item, or updates the existing row that has the same
	 * book_no.
	 */
	public static void saveDownload(DownloadItem downloadItem) {
        String book_no = downloadItem.relativePath;
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        DownloadItem powerDownloadItem = null;

        try {
            // Lookup is by book_no, which holds the item's relativePath. Only the first matching
            // row decides between update and insert.
            cursor = db.query("download_list", downloadColumns, " book_no=? ", new String[]{book_no}, null, null, null);
            if (cursor.moveToFirst()) {
                //存在
                try {
                    powerDownloadItem = new DownloadItem();
                    powerDownloadItem.fileName = cursor.getString(cursor.getColumnIndex("book_name"));
                    powerDownloadItem.relativePath = cursor.getString(cursor.getColumnIndex("book_no"));
                    powerDownloadItem.mirrors = cursor.getString(cursor.getColumnIndex("url"));
                    powerDownloadItem.totalLength = cursor.getInt(cursor.getColumnIndex("content_length"));
                    powerDownloadItem.status = cursor.getInt(cursor.getColumnIndex("state"));
                    powerDownloadItem.version = cursor.getString(cursor.getColumnIndex("version"));
                    powerDownloadItem.mode = cursor.getInt(cursor.getColumnIndex("file_type"));
                    powerDownloadItem.loaded = true;

                } catch (Exception ex) {
                    ex.printStackTrace();
                    powerDownloadItem = null;
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // No row: insert all seven columns. A row exists: update the six other columns in every
        // row with that book_no.
        if (powerDownloadItem == null) {
            db = getDatabase();
            
            ContentValues values = new ContentValues();
            values.put("book_no", downloadItem.relativePath);
            values.put("book_name", downloadItem.fileName);
            values.put("url", downloadItem.mirrors);
            values.put("content_length", downloadItem.totalLength);
            values.put("state", downloadItem.status);
            values.put("version", downloadItem.version);
            values.put("file_type", downloadItem.mode);
            db.insert("download_list", null, values);
            // Both branches close the shared db. The next getDatabase call reopens it.
            db.close();
        } else {
            db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("book_name", downloadItem.fileName);
            values.put("url", downloadItem.mirrors);
            values.put("content_length", downloadItem.totalLength);
            values.put("state", downloadItem.status);
            values.put("version", downloadItem.version);
            values.put("file_type", downloadItem.mode);
            db.update("download_list", values, "book_no=?", new String[]{downloadItem.relativePath});
            db.close();
        }
    }

	public static final long convertTime(
		long time, 
		DurationUnit sourceUnit, 
		DurationUnit targetUnit) {
		Intrinsics.checkNotNullParameter(sourceUnit, "sourceUnit");
		Intrinsics.checkNotNullParameter(targetUnit, "targetUnit");

		// TimeUnit.convert truncates toward zero and clamps to Long.MIN_VALUE or Long.MAX_VALUE on
		// overflow. Example: 1500 ms in seconds gives 1.
		return DurationUnitKt.toTimeUnit(targetUnit).convert(time, DurationUnitKt.toTimeUnit(sourceUnit));
	}

	/**
	 * Stores the read state of word in new_word after AppHelper.updateWordMark has run for the
	 * slot.
	 */
	public static void saveWordState(String word, int state, String fileName, WordSlot wordDrawable, String parentDirectory) {

		AppHelper.updateWordMark(state, fileName, wordDrawable, parentDirectory);
        // For state 0 the row is deleted first, so the lookup below finds nothing and a new row
        // with read_state 0 is inserted.
        if (state == 0) {

        	removeWord(fileName, wordDrawable, parentDirectory);
        }
        // getNewWordState returns -1 for a missing row. Insert errors are printed and ignored,
        // while update errors propagate.
        if (getNewWordState(word) < 0) {
            try {
                SQLiteDatabase db = getDatabase();
                ContentValues values = new ContentValues();
                values.put("word", word);
                values.put("read_state", state);
                db.insert("new_word", null, values);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("read_state", state);
            db.update("new_word", values, "  word=? ", new String[]{word});
        }
    }

	/**
	 * Creates every table the helpers here use. Each CREATE uses IF NOT EXISTS, so the method can
	 * run repeatedly.
	 */
	public static void createTables() {
        String strSQL = "CREATE TABLE IF NOT EXISTS new_word( word  VARCHAR  PRIMARY KEY   NOT NULL, read_state  INTEGER NOT NULL); ";
        SQLiteDatabase db = getDatabase();
        db.execSQL(strSQL);
        // The handle is fetched again between statements. After the close() below, getDatabase
        // reopens it for the remaining tables.
        db = getDatabase();
        strSQL = "CREATE TABLE IF NOT EXISTS tb_read_state(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, file_path  VARCHAR NOT NULL DEFAULT  '' , article_code  VARCHAR  NOT NULL DEFAULT  '' ,  saved_vocabulary_state  INTEGER NOT NULL DEFAULT  0 ,  saved_sentence_state   INTEGER NOT NULL DEFAULT  0 ,  saved_sentence_phrase_state   INTEGER NOT NULL DEFAULT 0 ,  read_sate  INTEGER NOT NULL  DEFAULT 2,  listen_mode  INTEGER NOT NULL  DEFAULT 1,  print_mode  INTEGER NOT NULL  DEFAULT -1 ); ";
        db.execSQL(strSQL);
        db = getDatabase();
        strSQL = "CREATE TABLE IF NOT EXISTS en_config( config  VARCHAR  PRIMARY KEY   NOT NULL, config_str  VARCHAR NOT NULL); ";
        db.execSQL(strSQL);
        db = getDatabase();
        strSQL = "CREATE TABLE IF NOT EXISTS listen_vacabulary( article_code  VARCHAR NOT NULL,  mp3_file_name  VARCHAR NOT NULL,  tta_file_name  VARCHAR NOT NULL,  word_list_index  INTEGER NOT NULL,  repeat_time  INTEGER NOT NULL default 1 ,  temp_repeat_time  INTEGER NOT NULL default 0 ,  listen_type  INTEGER NOT NULL); ";
        db.execSQL(strSQL);
        System.out.println(strSQL);

        db = getDatabase();
        strSQL = "CREATE TABLE IF NOT EXISTS download_list( book_no  VARCHAR NOT NULL,  book_name  VARCHAR NOT NULL,  url  VARCHAR NOT NULL,  version  VARCHAR NOT NULL,  content_length  INTEGER NOT NULL  default 1 ,  state  INTEGER NOT NULL default 1,  file_type  INTEGER NOT NULL default 0 ); ";
        db.execSQL(strSQL);
        db.close();

        System.out.println(strSQL);

        db = getDatabase();
        strSQL = "CREATE TABLE IF NOT EXISTS article_view_config( config  VARCHAR  PRIMARY KEY   NOT NULL, config_str  VARCHAR NOT NULL); ";
        db.execSQL(strSQL);
        
        strSQL = "CREATE TABLE IF NOT EXISTS new_word_count( word  VARCHAR  PRIMARY KEY   NOT NULL, read_state  INTEGER NOT NULL  default 3 ); ";
        db.execSQL(strSQL);

        // Adds temp_repeat_time when listen_vacabulary lacks it. If the column is already there,
        // execSQL throws, and the exception is printed and ignored.
        try {
            strSQL = "ALTER TABLE listen_vacabulary ADD COLUMN temp_repeat_time INTEGER NOT NULL DEFAULT 0;";
            db.execSQL(strSQL);
            System.out.println(strSQL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Dns lookup through InetAddress.getAllByName. The result list's type depends on how many
	 * addresses come back.
	 */
	@Override
	public List lookup(String hostname) {
        try {
            InetAddress[] allByName;

            List subListOfAddress;
            Intrinsics.checkNotNullParameter(hostname, "hostname");
            // A NullPointerException from getAllByName is rethrown as an UnknownHostException with
            // the original as its cause, the usual failure type for a lookup.
            try {
                allByName = InetAddress.getAllByName(hostname);
            } 
            catch (NullPointerException e) {
                UnknownHostException unknownHostException = 
                        new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
            
            Intrinsics.checkNotNullExpressionValue(allByName, "getAllByName(hostname)");
            // Zero results give the shared EmptyList, one gives an immutable single-element list,
            // and more give a new mutable list copied from the array.
            switch (allByName.length) {
                case 0: {
                    subListOfAddress = EmptyList.INSTANCE;
                    break;
                }
                case 1: {
                	InetAddress address = allByName[0];
                    subListOfAddress = singletonList2(address);
                    break;
                }
                default: {
                	subListOfAddress = ArraysKt.toMutableList(allByName);
                	break;
                }
            }

            return subListOfAddress;
        }
        catch (Throwable thrown) {
            // The checked UnknownHostException passes through sneakyThrow although lookup declares
            // no exceptions.
            throw sneakyThrow(thrown);
        }
	}

	/**
	 * An explicit charset wins over the flag. Without one, useUtf8 picks UTF-8, and otherwise
	 * Cp437 is used.
	 */
	public static String decodeString(
			byte[] buf, 
			boolean useUtf8, 
			Charset charset) {
		String result;
		
		if (charset != null) {
			result = new String(buf, charset);
		}
		else if (useUtf8) {
			result = new String(buf, InternalZipConstants.CHARSET_UTF_8);
		}
		else {
			
			try {
				// If the runtime lacks Cp437, the platform default charset is used.
				result = new String(buf, "Cp437");
			}
			catch (UnsupportedEncodingException uee) {
				result = new String(buf);
			}
		}
		
		return result;
	}

	@Override
	public void loadForRequest(HttpUrl url) {
		Intrinsics.checkNotNullParameter(url, "url");
	}

	/**
	 * Marks the slot with state 0 through AppHelper, then deletes the new_word row keyed by the
	 * slot's word. Deleting a word that has no row changes nothing.
	 */
	public static void removeWord(String fileName, WordSlot wordDrawable, String parentDirectory) {
        AppHelper.updateWordMark(0, fileName, wordDrawable, parentDirectory);
        SQLiteDatabase db = getDatabase();
        db.delete("new_word", "  word=? ", new String[]{wordDrawable.info.word});
    }

	@Override
	public void d(View view) {
	}

	public static long fromDosTime(final long dosTime) {
		// Both DOS conversions use Calendar.getInstance(), the default time zone, so a value
		// converts back to the same time only within one zone.
		final Calendar calendarDosTime = Calendar.getInstance();

		// Shifting left by one and masking 0x3e doubles the 5-bit seconds field. Example: a stored
		// 6 gives 12 seconds.
		final int seconds = (int) (dosTime << 1 & 0x3eL);
		final int minutes = (int) (dosTime >> 5 & 0x3fL);
		final int hours = (int) (dosTime >> 11 & 0x1fL);
		final int day = (int) (dosTime >> 16 & 0x1fL);
		// Calendar months start at 0, so a stored month of 1 becomes 0.
		final int month = (int) ((dosTime >> 21 & 0xfL) - 1L);
		final int year = (int) ((dosTime >> 25 & 0x7fL) + 1980L);

		calendarDosTime.set(year, month, day, hours, minutes, seconds);
		// Milliseconds are cleared first, since Calendar.getInstance() starts from the current
		// time.
		calendarDosTime.set(Calendar.MILLISECOND, 0);

		long javaTime = calendarDosTime.getTime().getTime();
		return javaTime + (dosTime >> 32);
	}

	/**
	 * Equal characters always match. With ignoreCase they also match when their case forms agree.
	 */
	public static final boolean charsEqual(char c1, char c2, boolean ignoreCase) {
		if (c1 == c2) {
			return true;
		}
		
		if (!ignoreCase) {
			return false;
		}
		
		// Compares the upper-case forms, then the lower-case forms of those, because some
		// characters match only one way. Example: 'a' and 'A' match.
		char c11 = Character.toUpperCase(c1);
		char c21 = Character.toUpperCase(c2);

		if (c11 != c21 && Character.toLowerCase(c11) != Character.toLowerCase(c21)) {
			return false;
		}

		return true;
	}

	/**
	 * Formats a duration in s, ms or µs, rounded half away from zero, then right-aligned to six
	 * characters.
	 */
	public static final String formatNanos(long nanos) {

		StringBuilder t = null;
		long tNs;

		// The bounds ±999500 and ±999500000 are where rounding would reach 1000, so such values
		// move up a unit. Example: 999499 ns gives 999 µs, while 999500 ns gives 1 ms.
		if (nanos <= (-999500000L)) {

			t = new StringBuilder();
			tNs = nanos - (500000000L);
			t.append((long) (tNs / 1000000000L)).append(" s ");
		}
		else if (nanos <= (-999500L)) {

			t = new StringBuilder();
			tNs = nanos - (500000L);
			t.append(((long) (tNs / 1000000L))).append(" ms");
		}
		else if (nanos <= 0) {

			// Zero falls into this branch: (0 − 500) / 1000 truncates to 0, giving 0 µs.
			t = new StringBuilder();
			tNs = nanos - (500L);
			t.append(((long) (tNs / 1000L))).append(" \u00b5s");
		}
		else if (nanos < 999500L) {

			t = new StringBuilder();
			tNs = nanos + (500L);
			t.append(((long) (tNs / 1000L))).append(" \u00b5s");
		}
		else if (nanos < 999500000L) {

			t = new StringBuilder();
			tNs = nanos + (500000L);
			t.append(((long) (tNs / 1000000L))).append(" ms");
		}
		else {

			t = new StringBuilder();
			tNs = nanos + (500000000L);
			t.append(((long) (tNs / 1000000000L))).append(" s ");
		}

		// %6s right-aligns to six characters, so "2 ms" becomes "  2 ms". The seconds label
		// carries a trailing space so it lines up with the two-letter units.
		String result = String.format("%6s", Arrays.copyOf(new Object[]{t.toString()}, 1));
		Intrinsics.checkNotNullExpressionValue(result, "format(format, *args)");

		return result;
	}

	/**
	 * A null charset means ZIP4J_DEFAULT_CHARSET, not the platform default.
	 */
	public static byte[] encodeString(String str, Charset charset) {
        if (charset == null) {
            return str.getBytes(InternalZipConstants.ZIP4J_DEFAULT_CHARSET);
        } else {
            return str.getBytes(charset);
        }
    }

	/**
	 * Tries up to three spellings of fileName, returning the first exact match or null. The checks
	 * of findFileHeader still throw for a null model or a blank name.
	 */
	public static FileHeader getFileHeader(ZipModel zipModel, String fileName)
			throws ZipException {

		FileHeader fileHeader = findFileHeader(zipModel, fileName);

		if (fileHeader == null) {

			// Second try turns every backslash into a slash, since the regex "\\\\" matches one
			// backslash. Example: dir\a.txt becomes dir/a.txt.
			String separator = "\\\\";
			fileName = fileName.replaceAll(separator, "/");

			fileHeader = findFileHeader(zipModel, fileName);

			if (fileHeader == null) {

				// Third try turns every slash of that already converted name into a backslash, so
				// a name that mixed both separators is tried with backslashes only.
				separator = "/";
				String replacement = "\\\\";
				fileName = fileName.replaceAll(separator, replacement);
				fileHeader = findFileHeader(zipModel, fileName);
			}
		}

		return fileHeader;
	}

	/**
	 * An empty list gives -1.
	 */
	public static final int lastIndex(List list) {
        Intrinsics.checkNotNullParameter((Object) list, "<this>");
        return list.size() - 1;
    }

	/**
	 * Always inserts a new row. saveReadState checks for an existing row before calling this.
	 */
	public static void insertReadState(BookConfig readState) {
        ContentValues values = new ContentValues();

        values.put("file_path", readState.filePath);
        values.put("article_code", readState.articleCode);
        values.put("saved_vocabulary_state", readState.savedVocabularyState);
        values.put("saved_sentence_state", readState.savedSentenceState);
        values.put("saved_sentence_phrase_state", readState.savedSentencePhraseState);
        // The column is spelled read_sate, matching the schema in createTables and every query
        // here, so renaming it in one place breaks the others.
        values.put("read_sate", readState.readState);
        values.put("listen_mode", readState.listenMode);
        values.put("print_mode", readState.printMode);
        getDatabase().insert("tb_read_state", null, values);
    }

	public static void refreshArticleView() {
		
		View view = articleView;
		if (view != null) {
			// postInvalidateDelayed posts the redraw to the view's UI thread, so this may be
			// called from any thread. A delay of 0 means as soon as possible.
			view.postInvalidateDelayed(0L);
		}
	}

	/**
	 * True only when err has a cause and its message contains "getsockname failed". An error
	 * without a cause never matches, even with that message.
	 */
	public static final boolean isGetsockameError(final AssertionError err) {

		boolean result = false;
		Throwable cause = err.getCause();
		if (cause != null) {

			String message = err.getMessage();
			if (message != null ? StringsKt.contains(message, "getsockname failed", false) : false) {

				result = true;
			}
		}

		return result;
	}

	public static boolean isBitSet(byte flag, int pos) {

		// flag widens to long with sign extension, so for a negative byte positions 8 and above
		// also read as set. Example: flag 5 (binary 101) is true at positions 0 and 2 and false at
		// 1.
		long l = 1L << pos;
		boolean result = ((l & flag) != 0L) ? true : false;
		return result;
	}

	public static boolean isReadingMode() {

		// Both conditions are needed: an attached article view and readMode equal to 1.
		return articleView != null && readMode == 1;
	}

	public static boolean hasText(String value) {

		// Text made only of characters up to space (trim's range) counts as empty, so "  " gives
		// false.
		return value != null && value.trim().length() > 0;
	}

	public static final boolean isSpaceChar(char c) {

		// Union of the two checks: isWhitespace covers tab and newline, and isSpaceChar adds the
		// no-break space U+00A0, which isWhitespace excludes.
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}

	public static float gammaExpand(final int component) {

		float n1 = component / 255.0F;
		// sRGB linearization scaled to 0–100. 255 gives 100. 10 gives 10/255 ≈ 0.0392, which is
		// below 0.04045, so it is divided by 12.92 to ≈ 0.0030, or ≈ 0.30 after scaling.
		return ((n1 <= 0.04045f) 
				? (n1 / 12.92f) 
				: (float) Math.pow(((n1 + 0.055f) / 1.055f), 2.4000000953674316)) * 100.0F;
	}

	public static final List singletonList2(Object element) {

		// Collections.singletonList is immutable, so add or set on the result throws
		// UnsupportedOperationException.
		List result = Collections.singletonList(element);
		Intrinsics.checkNotNullExpressionValue(result, "singletonList(element)");

		return result;
	}

	public static final List toListOrEmpty(ArrayList arrayList) {

		// Lists of two or more elements are returned as the same ArrayList, not a copy, so later
		// changes to it show through.
		List list = arrayList;

		switch(arrayList.size()) {
			case 0: {

				list = EmptyList.INSTANCE;
				break;
			}
				
			case 1: {

				list = singletonList2(arrayList.get(0));
				break;
			}
		}

		return list;
	}

	/**
	 * Case-sensitive: only exactly "GET" and "HEAD" return false, so "get" or "POST" return true.
	 */
	public static final boolean permitsBody(String method) {
        Intrinsics.checkNotNullParameter((Object) method, "method");

        return (!Intrinsics.areEqual((Object) method, (Object) "GET") && !Intrinsics.areEqual((Object) method, (Object) "HEAD"))
                ? true
                : false;
    }

	/**
	 * area must hold at least 16 bytes. Bytes 0 to 3 get value low byte first and bytes 4 to 15
	 * are zeroed. Example: 0x01020304 gives 04 03 02 01 followed by twelve zeros.
	 */
	public static void writeLittleEndianInt(byte[] area, int value) {
		area[0] = (byte) value;
		area[1] = (byte) (value >> 8);
		area[2] = (byte) (value >> 16);
		area[3] = (byte) (value >> 24);

		for (int i = 4; i <= 15; i++) {
			area[i] = 0;
		}
	}

	public static final void addSuppressed(
			Throwable cause, 
			Throwable exception)
					throws IllegalAccessException, 
					InvocationTargetException {

		Intrinsics.checkNotNullParameter(cause, "<this>");
		Intrinsics.checkNotNullParameter(exception, "exception");

		// Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, hence
		// the identity check.
		if (cause != exception) {

			PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(cause, exception);
		}
	}

	/**
	 * Appends element to builder as text, applying transform first when one is given.
	 */
	public static final void appendElement(StringBuilder builder, Object element, Function1 transform) throws IOException {
		CharSequence text;

		// The transform's result is cast to CharSequence, so a transform that returns another type
		// throws ClassCastException.
		if (transform != null) {
			element = transform.invoke(element);
			text = (CharSequence) element;
		}
		else if (element == null ? false : !(element instanceof CharSequence)) {
			// A Character is appended as a single char, not through String.valueOf.
			if (element instanceof Character) {
				((Appendable) builder).append(((Character) element).charValue());
				return;
			}
			text = String.valueOf(element);
		}
		else {
			// A null element lands here, and StringBuilder appends a null CharSequence as the text
			// null.
			text = (CharSequence) element;
		}

		((Appendable) builder).append(text);
	}

	/**
	 * Applies buildDisplayName to each slot in list order.
	 */
	public static void buildAllDisplayNames(ArrayList<WordSlot> wordDrawables) {
        for (int i = 0; i < wordDrawables.size(); i++) {
            buildDisplayName(wordDrawables.get(i));
        }
    }

	public static final RealBufferedSource asBuffered(Source source) {
		Intrinsics.checkNotNullParameter(source, "<this>");

		// Each call creates a new RealBufferedSource, so two wrappers over one source would each
		// buffer their own bytes.
		return new RealBufferedSource(source);
	}

	/**
	 * Reads until length bytes are in buffer or the stream ends. Returns -1 only when the stream
	 * ends before any byte arrives, otherwise the count read.
	 */
	public static int readAtLeast(
			InputStream stream, 
			byte[] buffer, 
			int offset, 
			int length)
					throws IOException {

		if (offset < 0) {

			throw new IllegalArgumentException("Negative offset");
		}

		if (length < 0) {

			throw new IllegalArgumentException("Negative length");
		}

		// A zero length returns 0 before the bounds check, so any offset up to the buffer size is
		// accepted.
		if (length == 0) {

			return 0;
		}

		if (offset + length > buffer.length) {
			throw new IllegalArgumentException("Length greater than buffer size");
		}

		int total = 0;

		// A read that returns 0 just loops again. Only -1 ends early.
		while (total != length) {

			int read = stream.read(buffer, offset + total, length - total);
			// Example: length 8 with reads of 5 and then -1 returns 5.
			if (read == -1) {

				if (total == 0) {
					return -1;
				}

				return total;
			}
			total += read;
		}

		return total;
	}

	/**
	 * Lowercase hex of the char's code, at least two digits.
	 */
	public static final String toHex(char c) {
		checkRadix(16);
		String temp = Integer.toString(c, 16);
		Intrinsics.checkNotNullExpressionValue(temp, "toString(this, checkRadix(radix))");

		// Only single-digit results are padded: '\n' (10) gives "0a", 'é' (233) gives "e9", and a
		// char above 255 gives three or four digits.
		return temp.length() < 2 ? "0" + temp : temp;
	}

	/**
	 * Reads the first tb_read_state row for filePath into a new BookConfig, or returns null when
	 * there is none. Query errors propagate, unlike getReadState.
	 */
	public static BookConfig queryReadRecord(String filePath) {
        Cursor cursor = null;

        BookConfig readState = null;

        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.query("tb_read_state",
                    new String[]{"article_code", "read_sate", "saved_vocabulary_state", "saved_sentence_state", "saved_sentence_phrase_state",
                            "print_mode", "listen_mode"}, "file_path=?", new String[]{filePath}, null, null, null);
            // Only the first row with that file_path is read.
            if (cursor.moveToFirst()) {
                readState = new BookConfig();
                readState.filePath = filePath;

                readState.articleCode = cursor.getString(cursor.getColumnIndex("article_code"));
                readState.savedVocabularyState = cursor.getInt(cursor.getColumnIndex("saved_vocabulary_state"));
                readState.savedSentenceState = cursor.getInt(cursor.getColumnIndex("saved_sentence_state"));
                readState.savedSentencePhraseState = cursor.getInt(cursor.getColumnIndex("saved_sentence_phrase_state"));
                readState.readState = cursor.getInt(cursor.getColumnIndex("read_sate"));
                readState.printMode = cursor.getInt(cursor.getColumnIndex("print_mode"));
                readState.listenMode = cursor.getInt(cursor.getColumnIndex("listen_mode"));

            }

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return readState;
    }

	/**
	 * Returns read_sate for the file, or 2 when no row exists or the query fails.
	 */
	public static int getReadState(String filePath) {

        Cursor cursor = null;

        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.query("tb_read_state", new String[]{"read_sate"}, "file_path=?", new String[]{filePath}, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("read_sate"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // 2 matches the DEFAULT of read_sate in createTables, so a missing row reads like a
        // freshly inserted one.
        return 2;
    }

	/**
	 * Returns every download_list row as a DownloadItem with loaded set. An empty table gives an
	 * empty list.
	 */
	public static ArrayList loadDownloads() {

        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        ArrayList<DownloadItem> downloads = new ArrayList<DownloadItem>();
        try {
            cursor = db.query("download_list", downloadColumns, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    // A row that fails to read is printed and skipped, so the list can be shorter
                    // than the table.
                    try {
                        DownloadItem downloadItem = new DownloadItem();
                        downloadItem.fileName = cursor.getString(cursor.getColumnIndex("book_name"));
                        downloadItem.relativePath = cursor.getString(cursor.getColumnIndex("book_no"));
                        downloadItem.mirrors = cursor.getString(cursor.getColumnIndex("url"));
                        downloadItem.totalLength = cursor.getInt(cursor.getColumnIndex("content_length"));
                        downloadItem.status = cursor.getInt(cursor.getColumnIndex("state"));
                        downloadItem.version = cursor.getString(cursor.getColumnIndex("version"));
                        downloadItem.mode = cursor.getInt(cursor.getColumnIndex("file_type"));
                        downloadItem.loaded = true;
                        downloads.add(downloadItem);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return downloads;
    }

	/**
	 * Returns read_state from new_word for the word, or -1 when there is no row.
	 */
	public static int getNewWordState(String word) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();

            cursor = db.query("new_word", new String[]{"read_state"}, "  word=? ", new String[]{word}, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("read_state"));
            }


        } finally {
            if (cursor != null)
                cursor.close();
        }
        // saveWordState relies on -1 to choose insert over update.
        return -1;
    }

	/**
	 * Closes closeable unless it is null. How a close failure is handled depends on cause.
	 */
	public static final void closeQuietly(
	        Closeable closeable, 
	        Throwable cause)
					throws IOException, 
					IllegalAccessException, 
					InvocationTargetException {

	    if (closeable == null) {
	        return;
	    }

	    // With no cause, a failing close() throws normally.
	    if (cause == null) {

	        closeable.close();
	        return;
	    }

	    // With a cause, a close failure is attached to it as a suppressed exception and not
	    // thrown.
	    try {

	        closeable.close();
	    } 
	    catch (Throwable exception) {

	        addSuppressed(cause, exception);
	    }
	}

	/**
	 * Inserts a new record through the six-argument BookConfig constructor when none exists for
	 * the file. Otherwise it updates read_sate only and leaves the other columns unchanged.
	 */
	public static void saveReadState(String file, int state) {

        BookConfig s = queryReadRecord(file);

        if (s == null) {
            insertReadState(new BookConfig(0, 0, 0, state, file, ""));
            return;
        }
        SQLiteDatabase db = getDatabase();

        ContentValues values = new ContentValues();
        values.put("read_sate", state);
        db.update("tb_read_state", values, "file_path=?", new String[]{file});
    }

	/**
	 * Only an existing row is changed: read_sate goes back to 2, the schema default. Unlike
	 * saveReadState, a missing row is not inserted.
	 */
	public static void resetReadState(String file) {

        BookConfig s = queryReadRecord(file);

        if (s == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();

        ContentValues values = new ContentValues();
        values.put("read_sate", 2);
        db.update("tb_read_state", values, "file_path=?", new String[]{file});
    }

	public static final void checkRange(
			int toIndex, 
			int size) {

		// toIndex equal to size passes, as it may for an exclusive end index.
		if (toIndex > size) {
			throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
		}
	}

	public static float whiteLuminance() {

        // ((50 + 16) / 116)³ × 100 ≈ 18.42, the CIE Y value for L* = 50 on the 0–100 scale used by
        // whitePointD65.
        float whiteLuminance = (float) Math.pow((50.0F + 16.0) / 116.0, 3.0) * 100.0F;
        return whiteLuminance;
	}

	@Override
	public void saveFromResponse(HttpUrl url, List list) {
		Intrinsics.checkNotNullParameter(url, "url");
	}

	@Override
	public void f() {		
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no ClassCastException occurs. Callers write
		// throw sneakyThrow(...) so the compiler sees the path end, though this line always throws
		// first.
		throw (T) thrown;
	}
}
