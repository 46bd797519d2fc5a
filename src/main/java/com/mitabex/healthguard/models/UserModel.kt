/*
 * Holds one user's login email, token, ids and profile values as a mutable data class.
 */
package com.mitabex.healthguard.models

data class UserModel(
    var email: String,
    var token: String,
    var demographicId: Int,
    var userId: String,
    var firstName: String,
    var lastName: String,
    var gender: String,
    var yearOfBirth: String,
    var height: Int,
    var weight: Int
)
