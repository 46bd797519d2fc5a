/*
 * Forwards each call to AlertAnswerDao unchanged, except that get() asserts the DAO result is
 * non-null and throws NullPointerException when it is null.
 */
package com.mitabex.healthguard.repositories

import com.mitabex.healthguard.repositories.room.dao.AlertAnswerDao
import com.mitabex.healthguard.repositories.room.entity.AlertAnswerEntity

class AlertAnswerRepository (private val dao:AlertAnswerDao) {

    fun insert(obj: AlertAnswerEntity) = dao.insert(obj)

    fun update(obj: AlertAnswerEntity) = dao.update(obj)

    fun get() = dao.get()!!

    fun deleteAll() = dao.deleteAll()

}
