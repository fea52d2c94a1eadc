/*
 * Wraps the Aria download library for course files. Every task stores a SingleFileBean as JSON in
 * the entity's str field, holding class, subject and course ids and names. The query methods parse
 * that JSON back to filter completed tasks by classId or subjectName, or to count them per
 * subject. getDownLoadData builds entities for a FileBean to display, and startTask either queues
 * a new task or acts on an existing one according to its state.
 */
package com.melsanor.kan_dian.download

import android.content.Context
import android.os.Environment
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.inf.AbsEntity
import com.arialyy.aria.core.inf.IEntity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import java.io.File

class DownLoadManager private constructor() {

    companion object {
        /**
         * A single shared instance, created when the companion object is initialised.
         */
        val instance = DownLoadManager()
    }

    /**
     * Reused by every getDownLoadData call, which clears it and returns this same list object, so
     * a list returned earlier changes when the method is called again.
     */
    protected var mList: MutableList<AbsEntity> = ArrayList()
    private val CACHE_DIR = Environment.getExternalStorageDirectory().path + "/kandian"

    fun getDownLoadData(bean: FileBean): List<AbsEntity> {
        mList.clear()
        bean.list.forEach {
            // Aria looks tasks up by URL. A URL with no task gets a new DownloadEntity built here,
            // and a known URL returns Aria's stored entity, which carries its state.
            if (!Aria.download(Utils.getApp()).load(it.url)
                .taskExists()
            ) {
                val temp = DownloadEntity()
                temp.fileName = it.file_name
                temp.url = it.url

                val str = SingleFileBean()
                str.classId = bean.series.id
                str.subjectId = bean.batch_unit.id
                str.courseId = bean.course.id
                str.fileId = it.id.toInt()
                str.date = System.currentTimeMillis().toString()
                // The file id and the file name are joined with no separator between them, so id
                // 12 with name a.pdf gives CACHE_DIR/12a.pdf.
                str.path = CACHE_DIR + File.separator + it.id.toInt() + it.file_name
                str.url = it.url
                str.fileName = it.file_name
                str.className = bean.series.title
                str.courseName = bean.course.course_name
                str.subjectName = bean.batch_unit.title
                temp.str = GsonUtils.toJson(str)

                mList.add(temp)
            } else {
                val temp = Aria.download(Utils.getApp()).getDownloadEntity(it.url)
                mList.add(temp)
            }
        }

        return mList
    }

    fun startTask(context: Context, taskBean: SingleFileBean, action: (status: Int) -> Unit) {
        val target = Aria.download(Utils.getApp()).load(taskBean.url)
        if (!target.taskExists()) {
            val entity = target.entity
            entity.fileName = taskBean.fileName
            entity.url = taskBean.url

            val str = SingleFileBean()
            str.classId = taskBean.classId
            str.subjectId = taskBean.subjectId
            str.courseId = taskBean.courseId
            str.fileId = taskBean.fileId
            str.date = System.currentTimeMillis().toString()
            // The path in the JSON is rebuilt from fileId and fileName, while setFilePath below
            // uses taskBean.path as passed in, so the two agree only when the caller built path
            // the same way.
            str.path = CACHE_DIR + File.separator + taskBean.fileId + taskBean.fileName
            str.url = taskBean.url
            str.fileName = taskBean.fileName
            str.className = taskBean.className
            str.courseName = taskBean.courseName
            str.subjectName = taskBean.subjectName
            entity.str = GsonUtils.toJson(str)

            // A new task starts here without calling action.
            target.setFilePath(taskBean.path).start()
        } else {
            // Aria task states: 0 failed, 1 complete, 2 stopped, 3 waiting, 4 running
            when (target.taskState) {
                // The codes passed to action are this method's own: a failed task restarts and
                // reports 0, a complete one reports 1 and opens the viewer, a stopped or waiting
                // one resumes and reports 2, and a running one stops and reports 4. Any other
                // state restarts with no callback.
                IEntity.STATE_FAIL -> {
                    target.start()
                    action(0)
                }
                IEntity.STATE_COMPLETE -> {
                    action(1)
                    HandoutDetailActivity.show(context, taskBean.path, taskBean.fileName)
                }
                IEntity.STATE_STOP, IEntity.STATE_WAIT -> {
                    target.resume()
                    action(2)
                }
                IEntity.STATE_RUNNING -> {
                    target.stop()
                    action(4)
                }
                else -> {
                    target.start()
                }
            }
        }
    }

    /**
     * Counts one class's completed files per subject name, and returns an empty list when Aria has
     * no completed tasks. For example, files in subjects A, A and B give A with 2 and B with 1, in
     * HashMap order.
     */
    fun getDetailFile(classId: Int): List<SubjectBean> {
        val mLastList = arrayListOf<SubjectBean>()
        val allCompleteTask = Aria.download(Utils.getApp()).allCompleteTask
            ?: return mLastList

        val mTipList = mutableListOf<DownloadEntity>()
        allCompleteTask.forEach {
            if (it == null) {
                return@forEach
            }
            // Entries with a blank str carry no metadata and are skipped. Entries that match have
            // their JSON parsed a second time in the loop below.
            if (!it.str.isNullOrBlank() && GsonUtils.fromJson(
                    it.str,
                    SingleFileBean::class.java
                ).classId == classId
            ) {
                mTipList.add(it)
            }
        }


        val tempList = HashMap<String, Int>()

        mTipList.forEach {
            if (it == null) {
                return@forEach
            }
            if (it.str.isNullOrBlank()) {
                return@forEach
            }

            val key = GsonUtils.fromJson(
                it.str,
                SingleFileBean::class.java
            ).subjectName

            // A subject seen for the first time starts at 0, and the prefix increment stores the
            // new count.
            var value = tempList[key] ?: 0
            tempList[key] = ++value
        }

        tempList.forEach {
            val subjectBean = SubjectBean()
            subjectBean.fileCount = it.value
            subjectBean.subjectName = it.key
            mLastList.add(subjectBean)
        }

        return mLastList
    }

    /**
     * Uses the same class filter as getDetailFile but returns only how many completed files match.
     */
    fun getClassFileCount(classId: Int): Int {
        val allCompleteTask = Aria.download(Utils.getApp()).allCompleteTask
            ?: return 0

        val mTipList = mutableListOf<DownloadEntity>()
        allCompleteTask.forEach {
            if (it == null) {
                return@forEach
            }
            if (!it.str.isNullOrBlank() && GsonUtils.fromJson(
                    it.str,
                    SingleFileBean::class.java
                ).classId == classId
            ) {
                mTipList.add(it)
            }
        }

        return mTipList.size
    }

    /**
     * Matches on subject name alone, across every class, and leaves out cancelled tasks, so
     * subjects with the same name in different classes come back together.
     */
    fun getSubjectAllFile(subjectName: String): List<AbsEntity> {
        val allCompleteTask = Aria.download(Utils.getApp()).allCompleteTask
            ?: return ArrayList()

        val mTipList = mutableListOf<AbsEntity>()
        allCompleteTask.forEach {
            if (it == null) {
                return@forEach
            }

            if (!it.str.isNullOrBlank() &&

                (GsonUtils.fromJson(
                    it.str,
                    SingleFileBean::class.java
                ).subjectName == subjectName)
                && (it.state != IEntity.STATE_CANCEL)
            ) {
                mTipList.add(it)
            }
        }

        return mTipList
    }

}
