/*
 * Wraps one private SharedPreferences file per subclass with typed get and put helpers. Every
 * write builds a fresh editor and hands it to EditorCommitter. EditorCommitter calls apply through
 * reflection when that method is found, and otherwise falls back to a synchronous commit.
 */
package com.brironia.model.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 轻量级偏好存储不要存太多数据，否则加载耗时
 */
abstract class BasePreferencesHelper(private val context: Context, prefFileName: String) {

    /**
     * Opened lazily on the first read or write. Each subclass gets its own file, e.g.
     * "app_config_preferences" becomes "com.brironia_release_app_config_preferences".
     */
    private val prefs by lazy { context.getSharedPreferences("com.brironia_release_" + prefFileName, Context.MODE_PRIVATE) }

    protected fun getContext(): Context {
        return context
    }

    // --------------------------save method --------------------------

    protected fun putString(key: String, value: String) {
        val editor = newEditor().putString(key, value)
        applyEditor(editor)
    }

    protected fun getString(key: String, defValue: String): String {
        // Callers always pass a non-null default, which getString returns when the key is absent.
        return prefs.getString(key, defValue)!!
    }

    protected fun putInt(key: String, value: Int) {
        val editor = newEditor().putInt(key, value)
        applyEditor(editor)
    }

    protected fun getInt(key: String, defValue: Int): Int {
        return prefs.getInt(key, defValue)
    }

    @SuppressLint("CommitPrefEdits")
    private fun newEditor(): SharedPreferences.Editor {
        return prefs.edit()
    }

    private fun applyEditor(editor: SharedPreferences.Editor) {
        // Each put opens its own editor and saves it at once, so several puts in a row are written
        // separately.
        EditorCommitter.applyOrCommit(editor)
    }

    private object EditorCommitter {

        // 检查是否有Apply函数的支持
        private val applyMethod: Method? = try {
            // Looked up once, when the object is first used; it stays null if Editor has no public
            // apply method.
            SharedPreferences.Editor::class.java.getMethod("apply")
        } catch (e: NoSuchMethodException) {
            null
        }

        //最新的SharedPreferences使用apply方法更新，但是当调用版本发现不一致时，自动调用commit
        fun applyOrCommit(editor: SharedPreferences.Editor) {
            // Any reflection error is printed and then falls through to commit, so the write is
            // still attempted. Unlike apply, commit blocks the calling thread until the data is
            // written.
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor)
                    return
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }

            editor.commit()
        }
    }

}
