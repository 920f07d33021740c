/*
 * Parses one article into the static word model that the rest of the reader shares. The article is
 * a password-protected zip whose first entry is XML. parseArticle resets the shared collections,
 * reads the head attributes, and calls loadAudioFiles once articleCode and bookName are set. It
 * then builds a WordSlot for every real word and marks the first audio-capable word of each
 * segment and of each sentence. After a visibility pass it records read state in SQLite when
 * needed, saves audio configs, and reloads them into the segment and sentence maps. Every
 * collection is a public static field, so each call replaces the previous article's data.
 */
package app.article.parse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.LocalFileHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.core.AppStorage;
import app.dialog.SyntacticState;
import app.dialog.TranslationRecord;
import app.playback.AudioConfig;
import app.playback.BookConfig;
import app.playback.PlayState;
import app.playback2.PlaybackNotifier;

/**
 * All members are static, so only one article is loaded at a time and callers read its results
 * from the fields at the bottom of the class.
 */
public final class ArticleParser {

	/**
	 * 解析文章文件
	 * @param articleFilePath 文件路径
	 */
	public static void parseArticle(String articleFilePath) {
		// Both streams are declared here so the close step at the end can reach them after the
		// parsing try block has finished.
		FileInputStream inputStream;
		ZipInputStream entryReader;
		try {
			currentFilePath = articleFilePath;
			File file = new File(currentFilePath);
			// For a file at /r/s/t/BookA/art.zip, bookName is "BookA" and audioDirectory is
			// "/r/s/audio", three directories up from the file plus "/audio".
			bookName = file.getParentFile().getName();
			audioDirectory = file.getParentFile().getParentFile().getParentFile().getAbsolutePath() + "/audio";
			inputStream = new FileInputStream(articleFilePath);
			entryReader = null;
		} catch (Exception e) {
			// A missing parent directory or an unopenable file ends the call here with an
			// unchecked exception, before any shared state has been reset.
			throw new RuntimeException(e);
		}
		// The zip4j stream decrypts with Styles.tag as the password, and try-with-resources closes
		// it when parsing ends.
		try (ZipInputStream reader = new ZipInputStream(inputStream, Styles.tag.toCharArray())) {

			LocalFileHeader entry = null;
			// Only the first entry is read; the XML parser later consumes that entry's bytes
			// through the same stream.
			if ((entry = reader.getNextEntry(null, true)) != null) {
				// 只有读到条目时才用该流解析 xml
				entryReader = reader;
			}
			WordSlot m_word;
			// This resets all per-article state so nothing from the previous article leaks in, and
			// the two drawable maps and wordItems end up as new instances.
			wordItems.clear();
			currentWordIndex = -1;
			isGrammarUploading = false;
			isTranslationUploading = false;
			hasAudio = false;
			if (wordItems != null) {
				wordItems.clear();
			} else {
				wordItems = new ArrayList<WordSlot>();
			}
			segmentAudioWords.clear();
			sentenceAudioWords.clear();
			segmentDrawables.clear();
			audioUrls.clear();
			sentenceDrawables.clear();
			wordIndexes.clear();
			wordInfos.clear();
			segmentDrawables = new HashMap<String, AudioConfig>();
			sentenceDrawables = new HashMap<String, AudioConfig>();
			wordItems = new ArrayList<WordSlot>();

			PlaybackNotifier.saveTemporaryPlayCounts();

			try {
				//开始 xml解析 文件
				Element element = null;
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = docFactory.newDocumentBuilder();
				// The parser reads the decrypted entry directly; if no entry was found, this
				// throws and the handler at the end of this block leaves wordItems empty.
				Document doc = builder.parse(entryReader);
				element = doc.getDocumentElement();
				NodeList head_title = element.getElementsByTagName("head");
				Element head = (Element) head_title.item(0);
				String book_title = head.getAttribute("title");
				// articleCode must be set before loadAudioFiles runs, because the .tta file name
				// and the cached audio names are built from it.
				articleCode = head.getAttribute("article_code");
				bookId = head.getAttribute("book_id");
				loadAudioFiles();//将这篇文章的，音频导入到 内存中
				NodeList paragraphs = element.getElementsByTagName("paragraph");

				// 循环遍历  段落集合
				for (int m = 0; m < paragraphs.getLength(); m++) {
					Element paragraph = (Element) paragraphs.item(m);
					NodeList sentences = paragraph.getElementsByTagName("sentence");
					//循环遍历  句子集合
					for (int n = 0; n < sentences.getLength(); n++) {
						Element sentence = (Element) sentences.item(n);
						String sentence_index = sentence.getAttribute("sentence_index");
						String mp4_url = sentence.getAttribute("mp4_url");
						// DOM returns an empty string for a missing attribute, which is why the
						// length checks are needed. With code "A7", index "3" and mp4_url "x.mp4",
						// the key "A7_3" maps to cacheAudioDir + "/x.mp4".
						if (sentence_index != null && mp4_url != null && sentence_index.length() > 0 && mp4_url.length() > 0) {
							hasAudio = true;
							//将 音频文件 放入 audioUrls 集合里面
							audioUrls.put(articleCode + "_" + sentence_index, AppStorage.cacheAudioDir + "/" + mp4_url);
						}
						boolean isSentence = false;
						// The map lives for one sentence and is shared by every word in it through
						// readGrammar, so a grammar code set by one word carries over to later
						// words with the same gramer_index.
						HashMap<Integer, Integer> gramerMap = new HashMap<Integer, Integer>();
						NodeList pappperList = sentence.getElementsByTagName("segment");
						//循环遍历  分段集合
						for (int i = 0; i < pappperList.getLength(); i++) {
							Element papper = (Element) pappperList.item(i);
							NodeList wNodeList = papper.getElementsByTagName("word");
							// 每个分段只取第一个可发音的单词作为分段音频
							boolean isSegment = false;
							for (int n2 = 0; n2 < wNodeList.getLength(); n2++) {
								Element wordItem = (Element) wNodeList.item(n2);
								String t_pos = wordItem.getAttribute("pos");
								boolean ignore = false;
								if (t_pos != null) {
									// GEND, GSTART, SEND and PEND marker elements produce no slot,
									// whereas SSTART and PSTART are kept as words flagged strike
									// or underline.
									if(t_pos.equalsIgnoreCase("GEND") || t_pos.equalsIgnoreCase("GSTART") || t_pos.equalsIgnoreCase("SEND") || t_pos.equalsIgnoreCase("PEND")){
										ignore = true;
									}
								}
								if(ignore){
									continue;
								}
								m_word = AppHelper.obtainWordSlot();
								WordData word = m_word.info;
								word.pos = (wordItem.getAttribute("pos"));
								if (word.pos.equalsIgnoreCase("SSTART")) {
									word.strike = true;
								} else if (word.pos.equalsIgnoreCase("PSTART")) {
									word.underline = true;
								}
								// Only the eight verb tags get a colour index, 0 to 7; any other
								// tag gets -1.
								if (word.pos.equalsIgnoreCase("VB"))
									word.colorIndex = 0;
								else if (word.pos.equalsIgnoreCase("VBD"))
									word.colorIndex = 1;
								else if (word.pos.equalsIgnoreCase("VBG"))
									word.colorIndex = 2;
								else if (word.pos.equalsIgnoreCase("VBN"))
									word.colorIndex = 3;
								else if (word.pos.equalsIgnoreCase("VBP"))
									word.colorIndex = 4;
								else if (word.pos.equalsIgnoreCase("VBZ"))
									word.colorIndex = 5;
								else if (word.pos.equalsIgnoreCase("VC"))
									word.colorIndex = 6;
								else if (word.pos.equalsIgnoreCase("VE"))
									word.colorIndex = 7;
								else
									word.colorIndex = -1;
								Element element2 = wordItem;
								// A missing or non-numeric paragraph, sentence or segment index
								// throws out of the whole XML loop to the handler below, keeping
								// only the words added so far.
								readIndexAttributes(element2, word);
								word.word = wordItem.getAttribute("word");
								word.prefix = wordItem.getAttribute("ipa_phonetic");
								word.lineText = wordItem.getAttribute("translation");
								word.tooltip = wordItem.getAttribute("lemma_audio");
								word.icon = wordItem.getAttribute("lemma");
								// When frq or word_index is absent or non-numeric, the field keeps
								// whatever value the slot already had.
								try {
									word.spacing = (Integer.parseInt(wordItem.getAttribute("frq")));
								} catch (Exception e) {
								}
								try {
									word.order = (Integer.parseInt(wordItem.getAttribute("word_index")));
								} catch (Exception e) {
								}

								word.punctuation = ("");
								String tag = wordItem.getAttribute("tag");
								// The tag text is shown only for frequent words: with frq 800 and
								// a non-empty tag, punctuation becomes the formatted tag, while
								// with frq 500 it stays empty.
								if (tag != null && word.spacing > 500) {
									if (tag.length() > 0) {
										String text = AppHelper.formatTag(tag);
										word.punctuation = text;
									}
								}
								word.fontName = wordItem.getAttribute("phrase_cn");
								try {
									// lineIndex is set to -1 first so a missing phrase_index
									// leaves -1 rather than a stale value.
									word.lineIndex = (-1);
									word.lineIndex = (Integer.parseInt(wordItem.getAttribute("phrase_index")));
								} catch (Exception ex) {
									ex.printStackTrace();
								}

								readLayoutAttributes(element2, word);
								// The stored state from getNewWordState overrides the XML flag
								// both ways: a flagged word is italic unless the state is 2, and
								// an unflagged word is italic only if the state is 1.
								if (wordItem.getAttribute("is_new_word") != null && wordItem.getAttribute("is_new_word").equalsIgnoreCase("1")) {
									word.hasSpace = true;
									word.italic = ReaderHelper.getNewWordState(word.word) == 2 ? false : true;
								} else {
									word.hasSpace = false;
									word.italic = ReaderHelper.getNewWordState(word.word) == 1 ? true : false;
								}
								word.link = wordItem.getAttribute("audio");
								readGrammar(element2, word, gramerMap);
								wordItems.add(m_word);
								// Segment names are g_<code>_<paragraph>_<sentence>_<segment>.mp3
								// and sentence names are s_<code>_<paragraph>_<sentence>.mp3. For
								// example, code A7, paragraph 0, sentence 2, segment 1 gives
								// g_A7_0_2_1.mp3 and s_A7_0_2.mp3, and these prefixes match the
								// entries loadAudioFiles caches.
								if (isSegment == false || isSentence == false) {

									if (AppHelper.isAudioSlot(m_word)) {
										if (isSegment == false) {
											m_word.segmentAudioName = ("g_" + articleCode + "_" + m_word.info.startOffset + "_" + m_word.info.endOffset + "_" + m_word.info.segmentIndex + ".mp3");
											segmentAudioWords.add(m_word);
											isSegment = true;
										}
										if (isSentence == false) {
											m_word.sentenceAudioName = ("s_" + articleCode + "_" + m_word.info.startOffset + "_" + m_word.info.endOffset + ".mp3");
											sentenceAudioWords.add(m_word);
											isSentence = true;
										}
									}

								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This pass examines every word that has both a neighbour before and after. It marks
			// the word after an opening `` and the following word when it is a closing quote, n't,
			// n'ts, a period, a comma or a POS token. With fewer than three words the pass does
			// nothing.
			int ii = 1;
			while (ii < wordItems.size() - 1) {
				WordData m_pre_word = wordItems.get(ii - 1).info;
				WordData curWord = wordItems.get(ii).info;
				WordData nextWord = wordItems.get(ii + 1).info;
				if (m_pre_word.pos.equalsIgnoreCase("``")) {
					curWord.visible = true;
				}
				if (nextWord.pos.equalsIgnoreCase("''") || nextWord.word.equalsIgnoreCase("n'ts") || nextWord.word.equalsIgnoreCase("n't")
						|| nextWord.word.equalsIgnoreCase(".") || nextWord.word.equalsIgnoreCase(",") || nextWord.pos.equalsIgnoreCase("pos")) {
					nextWord.visible = true;
					// 此处 不更新游标，防止 出现 连着 不可见 的 文字
				} else if (nextWord.word.equalsIgnoreCase("-") && nextWord.pos.equalsIgnoreCase("HYPH")) {
					nextWord.visible = true;
					int afterHyphen = ii + 2;
					if (afterHyphen < wordItems.size()) {
						WordData last_word = wordItems.get(afterHyphen).info;
						last_word.visible = true;
					}
				}
				ii++;
			}
			ReaderHelper.updateReadFlags(wordItems);
			ReaderHelper.buildAllDisplayNames(wordItems);
			// indexOfWordsDrawable records each slot's final list position, and wordIndexes
			// collects the positions of italic words for new-word playback.
			for (int i = 0; i < wordItems.size(); i++) {
				wordItems.get(i).indexOfWordsDrawable = i;
				// 生字模式播放的单词
				if (wordItems.get(i).info.italic) {
					wordIndexes.add(i);
				}
			}
			// Persistence and the audio map rebuild only happen when at least one word was parsed.
			if (wordItems.size() >= 1) {
				//保存 文章
				ArrayList<WordSlot> m_saving_words = wordItems;
				String m_savaing_article_code = articleCode;
				String m_savaing_article_title_path = currentFilePath;
				app.playback.BookConfig queryconfig = ReaderHelper.queryReadRecord(m_savaing_article_title_path);
				// Configs are written only when there is no read record for this file path or any
				// of its three saved states is still 0; otherwise the existing configs are reused.
				if (queryconfig == null || queryconfig.savedVocabularyState == 0 || queryconfig.savedSentenceState == 0 || queryconfig.savedSentencePhraseState == 0) {

					app.playback.BookConfig audioConfig = ReaderHelper.queryReadRecord(m_savaing_article_title_path);
					if (audioConfig == null) {
						app.playback.BookConfig m_read_state = new app.playback.BookConfig(1, 1, 1, 2, m_savaing_article_title_path, m_savaing_article_code);
						ReaderHelper.insertReadState(m_read_state);
					} else {
						audioConfig.articleCode = m_savaing_article_code;
						audioConfig.filePath = m_savaing_article_title_path;
						audioConfig.savedVocabularyState = 1;
						audioConfig.savedSentenceState = 1;
						audioConfig.savedSentencePhraseState = 1;
						// An existing row is updated by file_path to set all three saved states to
						// 1, so the next parse of the same file skips this branch.
						SQLiteDatabase m_db_write = ReaderHelper.getDatabase();
						ContentValues cv = new ContentValues();
						cv.put("article_code", audioConfig.articleCode);
						cv.put("saved_vocabulary_state", audioConfig.savedVocabularyState);
						cv.put("saved_sentence_state", audioConfig.savedSentenceState);
						cv.put("saved_sentence_phrase_state", audioConfig.savedSentencePhraseState);
						String where = "file_path=?";
						String whereArgs[] = {m_savaing_article_title_path};
						m_db_write.update("tb_read_state", cv, where, whereArgs);
					}
					// A single AudioConfig object is refilled before each save. Its audioType is 1
					// for new words, 2 for segments and 3 for sentences.
					app.playback.AudioConfig m_audio_configure = new app.playback.AudioConfig();
					for (int i = 0; i < m_saving_words.size(); i++) {
						if (m_saving_words.get(i).info.italic) {
							String bookName = ArticleParser.bookName;
							m_audio_configure.audioName = m_saving_words.get(i).info.link;
							m_audio_configure.bookName = bookName;// bookName
							m_audio_configure.audioType =  1;// 生词-1
							m_audio_configure.articleCode =  m_savaing_article_code;
							// For new words the index is the position in wordItems; for segments
							// and sentences it is the position in segmentAudioWords or
							// sentenceAudioWords.
							m_audio_configure.index =  "" + i;
							m_audio_configure.repeatTime =  -1;
							AppHelper.saveAudioConfig(m_audio_configure);
						}
					}

					for (int i = 0; i < segmentAudioWords.size(); i++) {
						String bookName = ArticleParser.bookName;
						m_audio_configure.audioName = segmentAudioWords.get(i).segmentAudioName;
						m_audio_configure.bookName = bookName;
						m_audio_configure.audioType =  2;// 分段音频
						m_audio_configure.articleCode =  m_savaing_article_code;
						m_audio_configure.index =  "" + i;
						m_audio_configure.repeatTime =  -1;
						AppHelper.saveAudioConfig(m_audio_configure);
					}

					for (int i = 0; i < sentenceAudioWords.size(); i++) {
						String bookName = ArticleParser.bookName;
						m_audio_configure.audioName = sentenceAudioWords.get(i).sentenceAudioName;
						m_audio_configure.bookName = bookName;
						m_audio_configure.audioType = 3;// 句子
						m_audio_configure.articleCode = m_savaing_article_code;
						m_audio_configure.index =  "" + i;
						m_audio_configure.repeatTime =  -1;
						AppHelper.saveAudioConfig(m_audio_configure);
					}
				}

				// The two maps are rebuilt on every parse by reading back stored configs keyed by
				// audio name; when getAudioConfig returns null, that name has no entry.
				segmentDrawables.clear();

				sentenceDrawables.clear();

				for (int i = 0; i < segmentAudioWords.size(); i++) {
					WordSlot m_word_ = segmentAudioWords.get(i);
					String segment_audio_name = m_word_.segmentAudioName;
					AudioConfig conifga = AppHelper.getAudioConfig(articleCode, segment_audio_name);
					Log.d("DrawDataModel", "checkoutAudioConfigAfterSaveFirst m_segment_wordDrawables: conifga == null " + (conifga == null));
					if (conifga != null) {
						try {
							Log.d("DrawDataModel", "checkoutAudioConfigAfterSaveFirst:" + "m_segment_wordDrawables  put word.segment_audio_name= " + m_word_.segmentAudioName);
							segmentDrawables.put(m_word_.segmentAudioName, conifga);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				for (int i = 0; i < sentenceAudioWords.size(); i++) {
					WordSlot m_word_ = sentenceAudioWords.get(i);
					AudioConfig conifga = AppHelper.getAudioConfig(articleCode, m_word_.sentenceAudioName);
					Log.d("DrawDataModel", "checkoutAudioConfigAfterSaveFirst m_sentence_wordDrawables: conifga == null " + (conifga == null));
					if (conifga != null) {
						try {
							Log.d("DrawDataModel", "checkoutAudioConfigAfterSaveFirst:" + " m_sentence_wordDrawables  put word.sentence_audio_name= " + m_word_.sentenceAudioName);
							sentenceDrawables.put(m_word_.sentenceAudioName, conifga);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// This runs after both lookups so the configs saved above are flushed together.
				AppHelper.flushAudioConfigs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reader was already closed by try-with-resources; inputStream is closed here, and a
		// close failure is rethrown as unchecked.
		try {
			if (entryReader != null) {
				entryReader.close();
			}
			inputStream.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * excess is computed once from a limit of 150. For 160 entries, the first 10 entries in
	 * HashMap iteration order whose keys do not start with either prefix are removed, and with 150
	 * or fewer nothing is removed.
	 */
	public static void trimAudioCache(HashMap<String, String> cache, String excludeCode) {
		String prefix1 = "data:audio/mp3;base64,s_" + excludeCode;
		String prefix2 = "data:audio/mp3;base64,g_" + excludeCode;
		int excess = cache.size() - 150;
		Iterator<Map.Entry<String, String>> iterator = cache.entrySet().iterator();
		while (iterator.hasNext() && excess > 0) {
			Map.Entry<String, String> entry = iterator.next();
			if (entry.getKey().startsWith(prefix1) || entry.getKey().startsWith(prefix2)) {
				continue;
			}
			iterator.remove();
			excess--;
		}
	}

	/**
	 * 读 语法属性
	 * @param pNode
	 * @param word
	 * @param gramerMap
	 */
	public static void readGrammar(Element pNode, WordData word, HashMap<Integer, Integer> gramerMap){
		// font_size is gramer_index clamped to at most 19, or -1 if it is missing or non-numeric.
		// When grammer_name is non-empty, the map entry for that index is set to the category's
		// code (VP 112, N/NP 101, S/SBAR 115, PP 105, any other 107). fontSize then reads the map,
		// so with index 3 and VP, a later word with index 3 and no name also gets 112.
		int font_size = -1;
		try {
			int grammer_index = Integer.parseInt(pNode.getAttribute("gramer_index"));
			if (grammer_index > 19) {
				grammer_index = 19;
			}
			font_size = grammer_index;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String grammerTitle = pNode.getAttribute("grammer_name");
		word.extra = grammerTitle;
		if (word.extra != null && word.extra.length() > 0) {
			if (word.extra.equalsIgnoreCase("VP")) {
				gramerMap.put(font_size, 112);
			} else if (word.extra.equalsIgnoreCase("N") || word.extra.equalsIgnoreCase("NP")) {
				gramerMap.put(font_size, 101);
			} else if (word.extra.equalsIgnoreCase("S")) {
				gramerMap.put(font_size, 115);
			} else if (word.extra.equalsIgnoreCase("PP")) {
				gramerMap.put(font_size, 105);
			} else if (word.extra.equalsIgnoreCase("SBAR")) {
				gramerMap.put(font_size, 115);
			} else {
				if (word.extra.length() > 0) {
					gramerMap.put(font_size, 107);
				} else {
					gramerMap.put(font_size, font_size);
				}
			}

		}
		Integer m_font_size = gramerMap.get(font_size);
		word.fontSize = (m_font_size != null ? m_font_size : font_size);
	}

	/**
	 * 读 左右文本、底部样式与背景色属性
	 * @param element
	 * @param word
	 */
	public static void readLayoutAttributes(Element element, WordData word){
		// Each attribute overwrites its field only when non-empty, so absent attributes keep the
		// slot's prior values.
		String text = element.getAttribute("left_txt");
		if (text != null && text.length() > 0) {
			word.note = text;
		}
		String rightText = element.getAttribute("right_txt");
		if (rightText != null && rightText.length() > 0) {
			word.subtitle = rightText;
		}
		String bottomRight = element.getAttribute("bottom_style");
		if (bottomRight != null && bottomRight.length() > 0) {
			try {
				// selected becomes true only when bottom_style parses as an integer; on a parse
				// failure the exception is printed and neither field changes.
				word.lineWidth = (Integer.parseInt(bottomRight));
				word.selected = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		String middleRightText = element.getAttribute("bg_color_index");
		if (middleRightText != null && middleRightText.length() > 0) {
			try {
				word.lineHeightValue = (Integer.parseInt(middleRightText));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读 段落、句子、分段索引
	 * @param element
	 * @param word
	 */
	public static void readIndexAttributes(Element element, WordData word){
		try {
			Integer.parseInt(element.getAttribute("sentence_total_index"));
		} catch (Exception e) {
		}
		// paragraph_index goes into startOffset, sentence_index into endOffset and segment_index
		// into segmentIndex. Any of these that is missing or non-numeric throws
		// NumberFormatException to the caller.
		int segmentIndex = Integer.parseInt(element.getAttribute("paragraph_index"));
		int segmentIndex2 = Integer.parseInt(element.getAttribute("sentence_index"));
		int segmentIndex3 = Integer.parseInt(element.getAttribute("segment_index"));
		word.segmentIndex = (segmentIndex3);
		word.endOffset = (segmentIndex2);
		word.startOffset = (segmentIndex);
	}



	/**
	 * 将本篇文章的音频从 tta 文件载入内存缓存
	 */
	public static void loadAudioFiles() {
		// The cache is trimmed before loading, while keeping entries whose keys match this
		// article's prefixes. The article's audio is read from
		// <audioDirectory>/<bookName>/<articleCode>.tta, opened as a zip with no password, and a
		// missing file only prints the exception.
		try {
			trimAudioCache(audioDataCache, articleCode);
			String m_audio_file_path = audioDirectory + "/" + bookName + "/" + articleCode + ".tta";
			FileInputStream inputStream = new FileInputStream(m_audio_file_path);
			try (ZipInputStream reader = new ZipInputStream(inputStream, (char[]) null)) {
				byte[] byy = new byte[1024];
				int len = 0;
				LocalFileHeader frameEntry = null;
				while ((frameEntry = reader.getNextEntry(null, true)) != null) {
					{
						String audio_name = frameEntry.getFileName();
						// Only entries named s_<code> or g_<code> are kept, and names already in
						// the cache are skipped without reading their data.
						if (audio_name.startsWith("s_" + articleCode) || audio_name.startsWith("g_" + articleCode)) {
							String inline_mp3 = audioDataCache.get(audio_name);
							// 已缓存的音频不再重复读取
							if (inline_mp3 != null) {
								continue;
							}
							String inlineprefix = "data:audio/mp3;base64,";
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							// The whole entry is read into memory and stored as a data URI keyed
							// by entry name, for example "s_A7_0_2.mp3" maps to
							// "data:audio/mp3;base64,…".
							while ((len = reader.read(byy, 0, byy.length)) > 0) {
								bos.write(byy, 0, len);
							}
							// java.util.Base64 is available only from API 26, so older devices use
							// android.util.Base64 instead.
							if (Build.VERSION.SDK_INT >= 26) {
								inlineprefix += Base64.getEncoder().encodeToString(bos.toByteArray());
							} else {
								inlineprefix += android.util.Base64.encodeToString(bos.toByteArray(), android.util.Base64.DEFAULT);
							}
							audioDataCache.put(audio_name, inlineprefix);
							bos.close();


						} else {
							continue;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static int parseGeneration = 1;
	/**
	 * Maps articleCode_sentenceIndex to a cached mp4 path, filled while parsing sentences.
	 */
	public static HashMap<String, String> audioUrls = new HashMap<String, String>();
	/**
	 * Keyed by segment audio name and rebuilt from stored configs at the end of each parse.
	 */
	public static HashMap<String, AudioConfig> segmentDrawables = new HashMap<String, AudioConfig>();
	public static HashMap<String, AudioConfig> sentenceDrawables = new HashMap<String, AudioConfig>();
	/**
	 * Every parsed word in document order, replaced on each parse, and its positions are stored in
	 * each slot's indexOfWordsDrawable.
	 */
	public static ArrayList<WordSlot> wordItems = new ArrayList<WordSlot>();
	public static int listenMode = 1;
	

	public static boolean isLoading = false;
	public static boolean hasAudio = false;
	
	public static int currentIndex = 0;
	public static int segmentStep = 1;
	public static int sentenceStep = 1;
	
	public static final ArrayList<WordSlot> pendingWords = new ArrayList<WordSlot>();
	/**
	 * Positions in wordItems of italic words, appended during each parse after being cleared.
	 */
	public static ArrayList<Integer> wordIndexes = new ArrayList<Integer>();
	
	/**
	 * Holds the first audio-capable word of each sentence, in document order; its list positions
	 * are the indexes saved with type 3.
	 */
	public static ArrayList<WordSlot> sentenceAudioWords = new ArrayList<WordSlot>();
	public static ArrayList<WordSlot> segmentAudioWords = new ArrayList<WordSlot>();
	public static int currentWordIndex = -1;
	/**
	 * Maps audio entry names to base64 data URIs, trimmed to about 150 entries before each load.
	 */
	public static HashMap<String, String> audioDataCache = new HashMap<String, String>();
	public static int frequentWordLimit = 500;
	/**
	 * Set by parseArticle; also used as the read-state key in tb_read_state.
	 */
	public static String currentFilePath = "";
	public static String articleCode = "";
	public static String bookName = "";
	/**
	 * Derived from the article path and used by loadAudioFiles to locate the .tta file.
	 */
	public static String audioDirectory = "";
	public static int saveState = 1;
	
	
	public static final HashMap<String, app.dialog.TranslationRecord> configCache = new HashMap<String, app.dialog.TranslationRecord>();
	public static final HashMap<String, app.dialog.SyntacticState> phraseStates = new HashMap<String, app.dialog.SyntacticState>();

	public static boolean isSaving = false;
	public static boolean remeasure = false;
	public static boolean isGrammarUploading = false;
	public static boolean isTranslationUploading = false;
	public static boolean isFirstLoad = true;
	public static final HashMap<String, String> audioNameMap = new HashMap<String, String>();
	public static final HashMap<String, String> lemmaMap = new HashMap<String, String>();
	public static String lastError = null;
	public static int wordCount = 0;
	public static int sentenceCount = 0;
	public static HashMap<String, WordData> wordInfos = new HashMap<String, WordData>();
	
	public static int phraseCount = 0;
	
	public static boolean isDirty = false;
	public static HashMap<String, PlayState> bookEntries = new HashMap<String, PlayState>();
	public static boolean isAudioEnabled = true;
	
	public static String bookId = null;
	
	
}
