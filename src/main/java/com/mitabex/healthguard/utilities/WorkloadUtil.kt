/*
 * Turns timestamped workload records, each covering the 30 seconds before its endTime, into
 * averages, a dominant type, display resources and labelled time spans, all as stateless functions
 * in a companion object. Strings map back to WorkloadType and WorkloadNotificationType by
 * comparing them with enum names, and enums and averages map to string, colour and drawable
 * resource ids. removeGapFromWorkload can mark gaps with zero-level records, and
 * getWorkloadTypeList scans for 30 to 60 minute windows where one type dominates. labelDay is a
 * second labelling pass: it slides 30 to 60 minute windows over the day and sends each one through
 * workloadLabel, which checks record coverage, then evalTypePercentage, then evalPeak for
 * recovery-dominated windows with high levels.
 */
package com.mitabex.healthguard.utilities

import com.mitabex.healthguard.R
import com.mitabex.healthguard.models.WeeklyModel
import com.mitabex.healthguard.models.WorkloadLabelOutput
import com.mitabex.healthguard.models.WorkloadModel
import com.mitabex.healthguard.models.WorkloadTypeModel
import com.mitabex.healthguard.utilities.enums.WorkloadNotificationType
import com.mitabex.healthguard.utilities.enums.WorkloadType
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Holds no instance state; callers use the companion functions directly.
 */
class WorkloadUtil {

    companion object {

        /**
         * Matches by exact, case-sensitive comparison with each constant's toString(), so null,
         * unknown text or a differently cased name all give NONE.
         */
        fun getWorkloadType(type: String?): WorkloadType {
            return if (type == WorkloadType.MENTAL.toString()) {
                WorkloadType.MENTAL
            } else if (type == WorkloadType.PHYSICAL.toString()) {
                WorkloadType.PHYSICAL
            } else if (type == WorkloadType.MIXED.toString()) {
                WorkloadType.MIXED
            } else if (type == WorkloadType.RECOVERY.toString()) {
                WorkloadType.RECOVERY
            } else {
                WorkloadType.NONE
            }
        }

        /**
         * Uses the same exact-name matching as getWorkloadType for the three notification levels,
         * and any other value, including null, maps to NONE.
         */
        fun getWorkloadNotificationType(type: String?): WorkloadNotificationType {
            return if (type == WorkloadNotificationType.LOW_01.toString()) {
                WorkloadNotificationType.LOW_01
            } else if (type == WorkloadNotificationType.MODERATE_01.toString()) {
                WorkloadNotificationType.MODERATE_01
            } else if (type == WorkloadNotificationType.HIGH_01.toString()) {
                WorkloadNotificationType.HIGH_01
            } else {
                WorkloadNotificationType.NONE
            }
        }

        /**
         * Returns a string resource id, and NONE or any other constant falls back to the dash
         * string.
         */
        fun getWorkloadNotificationTypeText(type: WorkloadNotificationType): Int {
            return when (type) {
                WorkloadNotificationType.LOW_01 -> R.string.low
                WorkloadNotificationType.MODERATE_01 -> R.string.mid
                WorkloadNotificationType.HIGH_01 -> R.string.high
                else -> R.string.dash
            }
        }

        /**
         * Colours follow the level: green for low, orange for moderate, red for high and black
         * otherwise.
         */
        fun getWorkloadNotificationTypeColor(type: WorkloadNotificationType): Int {
            return when (type) {
                WorkloadNotificationType.LOW_01 -> R.color.colorGreen
                WorkloadNotificationType.MODERATE_01 -> R.color.colorOrange
                WorkloadNotificationType.HIGH_01 -> R.color.colorRed
                else -> R.color.colorBlack
            }
        }

        /**
         * Averages only entries whose avg is above zero, so empty weeks don't pull the result
         * down. For avgs 0, 4.0 and 5.5, the sum 9.5 over 2 rows gives 4.75, which rounds to 4.8.
         * Returns 0.0 when no entry is positive, including for an empty list.
         */
        fun getWeeklyAvg(list: List<WeeklyModel>): Double {
            var row = 0.0
            var avgSum = 0.0
            list.forEach {
                if (it.avg > 0) {
                    avgSum += it.avg
                    ++row
                }
            }
            return if (row > 0) {
                getRoundedAvg(avgSum / row)
            } else {
                0.0
            }
        }

        /**
         * Averages workloadLevel over records with a non-zero level, rounded to one decimal; an
         * empty list, or one with only zero levels, returns 0.0.
         */
        fun getAvg(list: List<WorkloadModel>): Double {
            if (list.isEmpty()) {
                return 0.0
            }
            var missing = 0 // to avoid gaps
            var avgSum = 0.0
            list.forEach {
                if (it.workloadLevel == 0) {
                    ++missing
                }
                avgSum += it.workloadLevel
            }
            // Example: levels 3, 0 and 6 give a sum of 9 over 3 - 1 = 2 rows, so 4.5. The zero
            // adds nothing to the sum, so only the divisor needs the correction.
            val row = list.size - missing
            return if (row > 0) {
                getRoundedAvg(avgSum / row)
            } else {
                0.0
            }
        }

        /**
         * Rounds to one decimal place by scaling by 10, rounding to the nearest integer and
         * scaling back: 4.75 becomes 47.5, then 48, then 4.8.
         */
        private fun getRoundedAvg(avg: Double): Double {
            return ((avg * 10)).roundToInt() / 10.0
        }

        /**
         * Counts records per type, ignoring NONE, and returns the most frequent type; returns NONE
         * when the list is empty or holds only NONE records.
         */
        fun getPredominantType(list: List<WorkloadModel>): WorkloadType {
            // mental, physical, mixed, recovery
            var arr = intArrayOf(0, 0, 0, 0)
            list.forEach {
                when (it.workloadType) {
                    WorkloadType.MENTAL -> ++arr[0]
                    WorkloadType.PHYSICAL -> ++arr[1]
                    WorkloadType.MIXED -> ++arr[2]
                    WorkloadType.RECOVERY -> ++arr[3]
                    else -> {}
                }
            }
            if (arr.all { it == 0 }) {
                return WorkloadType.NONE
            }
            // when picks the first branch equal to the maximum, so ties resolve in the order
            // mental, physical, mixed, recovery: two MIXED and two RECOVERY records give MIXED.
            return when (arr.max()) {
                arr[0] -> WorkloadType.MENTAL
                arr[1] -> WorkloadType.PHYSICAL
                arr[2] -> WorkloadType.MIXED
                arr[3] -> WorkloadType.RECOVERY
                else ->  WorkloadType.NONE
            }
        }

        /**
         * Returns 0 instead of a drawable id for NONE or any other type.
         */
        fun getTypeIcon(type: WorkloadType): Int {
            return when (type) {
                WorkloadType.MENTAL -> R.drawable._type_mental
                WorkloadType.PHYSICAL -> R.drawable._type_physical
                WorkloadType.MIXED -> R.drawable._type_mixed
                WorkloadType.RECOVERY -> R.drawable._type_recovery
                else -> 0
            }
        }

        /**
         * Maps each type to its string resource, and NONE gets the dash string.
         */
        fun getWorkloadTypeText(type: WorkloadType): Int {
            return when (type) {
                WorkloadType.MENTAL -> R.string.mental
                WorkloadType.PHYSICAL -> R.string.physical
                WorkloadType.MIXED -> R.string.mixed
                WorkloadType.RECOVERY -> R.string.recovery
                else -> R.string.dash
            }
        }

        // Records are sent every 30 seconds. Gap are removed adding a 0 level record
        fun removeGapFromWorkload(list: List<WorkloadModel>): List<WorkloadModel> {
            // Builds a new list and leaves the input unchanged. The first record is copied into a
            // new WorkloadModel, and later records are added as the same objects.
            var arr = mutableListOf<WorkloadModel>()
            if (list.isEmpty()) {
                return arr
            }
            arr.add(WorkloadModel(list[0].endTime, list[0].workloadLevel, list[0].workloadType))
            var i = 1
            val last = list.size
            while (i < last) {
                // A gap is any step between neighbouring input records longer than 120,000 ms,
                // that is, four 30-second intervals.
                val time = 1000 * 30 * 4L // 2 minutes
                // Compares against the previous input record, not the filler just added, and
                // inserts only one filler per gap however long it is. For ends at 0, 30,000 and
                // 200,000 ms, the last step is 170,000 ms, so one zero-level NONE record at
                // 170,000 ms goes in before the last record.
                if (list[i].endTime - list[i - 1].endTime > time) {
                    arr.add(WorkloadModel(list[i].endTime - (1000 * 30), 0, WorkloadType.NONE))
                }
                arr.add(list[i])
                ++i
            }
            return arr
        }

        /**
         * Scans the records in order and emits non-overlapping spans of 30 to 60 minutes where
         * calculateTypePercentage finds coverage of at least 75 percent and one type holds at
         * least 60 percent. Each outer pass starts at index i and grows a window until it reaches
         * an hour, keeping the qualifying end with the highest percentage. The next pass resumes
         * right after that end, or after i when nothing qualified.
         */
        fun getWorkloadTypeList(list: List<WorkloadModel>): List<WorkloadTypeModel> {
            var arr = mutableListOf<WorkloadTypeModel>()
            if (list.isEmpty()) {
                return arr
            }
            var i = 0
            // Each record covers the 30 seconds before its endTime, so the first span may start
            // that much before the first end.
            val startTime = list[0].endTime - (1000 * 30)
            // Holds the best percentage seen in the current pass and is reset to 0 after each
            // pass.
            var stored = 0
            while (i < list.size) {
                var mental = 0
                var physical = 0
                var mixed = 0
                var recovery = 0
                var endTime = 0L
                // Index of the best window end found so far; it starts at i, so a pass without a
                // result moves on by one record.
                var position = i
                var ceil = list[position].endTime - (1000 * 30)
                var type = WorkloadType.NONE
                // Clamps the window start so it never comes before the first record's coverage or
                // the end of the previously emitted span, which keeps spans from overlapping.
                var start = if (arr.isEmpty()) {
                    if (ceil < startTime) startTime else ceil
                } else {
                    if (ceil < arr[arr.size - 1].endTime) arr[arr.size - 1].endTime else ceil
                }
                while (true) {
                    // end of the records: resume after the best position found
                    if (i >= list.size) {
                        i = position
                        break
                    }
                    val current = list[i].endTime

                    // stop on a leading record without workload
                    if (mental + physical + mixed + recovery == 0 && list[i].workloadLevel == 0) {
                        // Here i is still the pass's first index, so the ++i after the loop skips
                        // this zero-level record.
                        break
                    }

                    when (list[i].workloadType) {
                        WorkloadType.MENTAL -> ++mental
                        WorkloadType.PHYSICAL -> ++physical
                        WorkloadType.MIXED -> ++mixed
                        WorkloadType.RECOVERY -> ++recovery
                        else -> {}
                    }

                    // less than 30 min
                    if (current - start < (1000 * 60 * 30)) {
                        // Windows under 30 minutes are only counted, never evaluated.
                        ++i
                        continue
                    }

                    // greater than 30 min and less than 60 min
                    if (current - start < (1000 * 60 * 60)) {
                        // With records every 30 s and start 30 s before the first end, the 60th
                        // record gives current - start = 60 × 30 s = 30 min. That is the first
                        // evaluated window, and 60 counted records over 60 expected slots give 100
                        // percent coverage.
                        var tmpPair = calculateTypePercentage(mental, physical, mixed, recovery, current - start)
                        // get max percent
                        if (tmpPair.first >= 60 && tmpPair.first >= stored) {
                            type = tmpPair.second
                            stored = tmpPair.first
                            endTime = current
                            position = i
                        }
                        ++i
                        continue
                    }
                    // At an hour or more the pass stops and i goes back to the best end, so the
                    // next pass starts just after it.
                    i = position
                    break

                }
                // endTime stays 0 when no window reached 60 percent, and then no span is added.
                if (endTime > 0L) {
                    // center is the midpoint: start 0 and end 2,400,000 ms give 1,200,000 ms.
                    var label = WorkloadTypeModel(start, endTime, start + ((endTime - start) / 2), type)
                    arr.add(label)
                }
                ++i
                stored = 0
            }
            return arr
        }

        /**
         * Returns the dominant type's share of counted records in whole percent, or (0, NONE) when
         * counted records fill under 75 percent of the 30-second slots in period. Example: a
         * 40-minute period has 80 slots, so 64 counted records give coverage 6400 / 80 = 80. If 45
         * of them are MENTAL, the share is 4500 / 64 = 70 after integer division.
         */
        private fun calculateTypePercentage(mental: Int, physical: Int, mixed: Int, recovery: Int, period: Long): Pair<Int, WorkloadType> {
            val size = mental + physical + mixed + recovery
            // Uses Long integer division. A size of 0 gives coverage 0 and an early return, so the
            // later divisions by size only run with counted records.
            val passed = size * 100 / (period / (1000 * 30))
            var pair = Pair(0, WorkloadType.NONE)
            if (passed < 75) {
                return pair
            }

            // mental
            if (mental >= physical && mental >= mixed && mental >= recovery) {
                pair = Pair(mental * 100 / size, WorkloadType.MENTAL)
            }
            // physical
            else if (physical >= mental && physical >= mixed && physical >= recovery) {
                pair = Pair(physical * 100 / size, WorkloadType.PHYSICAL)
            }
            // mixed
            else if (mixed >= mental && mixed >= physical && mixed >= recovery) {
                pair = Pair(mixed * 100 / size, WorkloadType.MIXED)
            }
            // recovery
            else if (recovery >= mental && recovery >= physical && recovery >= mixed) {
                pair = Pair(recovery * 100 / size, WorkloadType.RECOVERY)
            }
            return pair
        }

        // --------  Labelling algorithm ----
        private fun percentile(workloadList: List<WorkloadModel>, percentile: Double): Int {
            // Looks up a rank in a copy sorted by level: for 60 records at 90.0 the index is
            // floor(54.0) = 54, so the 54th smallest level is returned. The list must be large
            // enough that floor(percentile * size / 100) is at least 1 for the index - 1 lookup to
            // land inside it.
            val sortedList = workloadList.sortedBy { it.workloadLevel }
            val index = floor(percentile * sortedList.size / 100).toInt()
            return sortedList[index - 1].workloadLevel
        }

        /**
         * Cuts the list at ascending indices into consecutive slices: size 10 with indices [3, 7]
         * gives 0..2, 3..6 and 7..9. start advances by each slice's size, and any records after
         * the last index form a final slice.
         */
        private fun splitRecords(workloadList: List<WorkloadModel>, splitIndices: List<Int>): List<List<WorkloadModel>> {
            val splitRecords = mutableListOf<List<WorkloadModel>>()
            var start = 0
            for (index in splitIndices) {
                val records = workloadList.slice(start until index)
                splitRecords.add(records)
                start += records.size
            }
            if (start < workloadList.size) {
                val records = workloadList.slice(start until workloadList.size)
                splitRecords.add(records)
            }
            return splitRecords
        }

        /**
         * Finds the most frequent type other than NONE and excludeLabel, and returns its count
         * divided by the size of the whole list, so NONE and excluded records still count in the
         * divisor. Example: 10 records with 6 MENTAL, 2 RECOVERY and 2 NONE, excluding RECOVERY,
         * give (0.6, MENTAL). With the default excludeLabel, the same NONE key is removed twice.
         */
        private fun getMaximumLabelRatio(workloadList: List<WorkloadModel>, excludeLabel: WorkloadType = WorkloadType.NONE ): Pair<Double, WorkloadType> {
            // Counting the labels
            val labelCounts = workloadList.groupingBy { it.workloadType }.eachCount().toMutableMap()
            // Remove the none and the excluded labels if they exist
            labelCounts.remove(WorkloadType.NONE)
            labelCounts.remove(excludeLabel)

            // Is null when no other type is present, including for an empty list, and then the
            // result is (0.0, NONE) without dividing by the list size.
            val maxLabelEntry = labelCounts.maxByOrNull { it.value }

            return if (maxLabelEntry != null) {
                val totalRecords = workloadList.size
                val ratio = maxLabelEntry.value.toDouble() / totalRecords
                Pair(ratio, maxLabelEntry.key)
            } else {
                // If there are no labels other than NONE or the excluded one
                Pair(0.0, WorkloadType.NONE)
            }
        }

        /**
         * Labels a window from type shares alone. The list must be non-empty because first() and
         * last() set the default times. A RECOVERY majority is accepted only as calm recovery, any
         * other type needs half the records, and otherwise the label stays NONE.
         */
        private fun evalTypePercentage(workloadList: List<WorkloadModel>): WorkloadLabelOutput {
            val workloadLabelOutput = WorkloadLabelOutput(
                startTime = workloadList.first().endTime,
                endTime = workloadList.last().endTime,
                label = WorkloadType.NONE,
                percentage = 0.0,
                isPeak = false,
            )
            // the maximum ratio and the corresponding label
            val (maximumRatio, label) = getMaximumLabelRatio(workloadList)

            // Recovery needs a 70 percent share, a 90th-percentile level of 4 or less and no level
            // above 5. When that fails and some level reaches 6, the window is flagged as a peak
            // with label NONE, which makes workloadLabel pass it to evalPeak.
            if (label == WorkloadType.RECOVERY) {
                val percentile90 = percentile(workloadList, 90.0)
                val maximumLevel = workloadList.maxByOrNull { it.workloadLevel }?.workloadLevel ?: 0

                if (maximumRatio >= 0.7 && percentile90 <= 4 && maximumLevel <= 5){
                    workloadLabelOutput.label = WorkloadType.RECOVERY
                    workloadLabelOutput.percentage = maximumRatio
                } else if (maximumLevel >= 6){
                    workloadLabelOutput.isPeak = true
                }
            } else if (maximumRatio >= 0.5 && label != WorkloadType.NONE) {
                // Other types need 0.5 or more of all records; for example, 20 MIXED records out
                // of 40 are enough.
                workloadLabelOutput.label = label
                workloadLabelOutput.percentage = maximumRatio
            }
            return workloadLabelOutput
        }

        /**
         * Looks for a sustained high-level stretch in a window that evalTypePercentage flagged,
         * treating records of level 6 or more as peaks. A single peak counts when the records
         * within 8 minutes either side of it span at least 15 minutes. Several peaks are grouped
         * wherever consecutive ones are more than 15 minutes apart; without such gaps, the method
         * falls back to the share of records at level 4 or more. When no peak is found, the whole
         * window gets its majority type only at a 60 percent share or more.
         */
        private fun evalPeak(workloadList: List<WorkloadModel>): WorkloadLabelOutput {
            val workloadLabelOutput = WorkloadLabelOutput(
                startTime = workloadList.first().endTime,
                endTime = workloadList.last().endTime,
                label = WorkloadType.NONE,
                percentage = 0.0,
                isPeak = false,
            )
            var peaks = workloadList.filter { it.workloadLevel >= 6 }

            if (peaks.size == 1){
                // Example: a peak at 20 min keeps records from 12 to 28 min inclusive, which at
                // 30-second spacing span 16 minutes, enough for a peak. A peak at 2 min in a list
                // starting at 0 keeps only 0 to 10 min, which is too short.
                val peakTimeWindow = (1000 * 60 * 8L)
                val start = peaks[0].endTime - peakTimeWindow
                val end =  peaks[0].endTime + peakTimeWindow
                val filterWorkloadList = workloadList.filter { it.endTime in start..end }
                val durationInMilliseconds = if (filterWorkloadList.isNotEmpty()) {
                    filterWorkloadList.last().endTime - filterWorkloadList.first().endTime
                } else {
                    0L
                }

                // The peak span and its label come from the filtered records; RECOVERY is left out
                // of the label count but still counts in the divisor.
                if (durationInMilliseconds >= 1000 * 60 * 15) {
                    val (maximumRatio, label) = getMaximumLabelRatio(filterWorkloadList, WorkloadType.RECOVERY)
                    workloadLabelOutput.isPeak = true
                    workloadLabelOutput.startTime = filterWorkloadList.first().endTime
                    workloadLabelOutput.endTime = filterWorkloadList.last().endTime
                    workloadLabelOutput.percentage = maximumRatio
                    workloadLabelOutput.label = label
                } else {
                    workloadLabelOutput.startTime = workloadList.first().endTime
                    workloadLabelOutput.endTime = workloadList.last().endTime
                }

            } else {
                // Also reached with no peaks at all, and then the loop adds no split index.
                val time = 1000 * 60 * 15L // 15 minutes
                val splitIndices = mutableListOf<Int>()
                // A split index marks a peak that comes more than 15 minutes after the previous
                // one, and it starts a new group.
                for (i in 1 until peaks.size) {
                    if (peaks[i].endTime - peaks[i - 1].endTime > time) {
                        splitIndices.add(i)
                    }
                }

                // With no gaps, the peaks are not tested as a span. Instead, records at level 4 or
                // more must exceed 30 percent of the window, and the output keeps the whole
                // window's times. The label is the majority type among those records, with
                // RECOVERY included.
                if (splitIndices.isEmpty()) {
                    peaks = workloadList.filter { it.workloadLevel >= 4 }
                    val highPeakRatio = peaks.size.toDouble() / workloadList.size
                    if (highPeakRatio > 0.3){
                        val (maximumRatio, label) = getMaximumLabelRatio(peaks)
                        workloadLabelOutput.percentage = maximumRatio
                        workloadLabelOutput.label = label
                        workloadLabelOutput.isPeak = true
                    }

                } else {
                    //splitting the array transforming the splitIndices in interval

                    val records = splitRecords(peaks, splitIndices)

                    // Each group whose window spans 15 minutes or more overwrites the output, so
                    // the last qualifying group is the one returned.
                    for (peakGroup in records) {
                        val durationInMilliseconds = peakGroup.last().endTime - peakGroup.first().endTime
                        val peakTimeWindow = (1000 * 60 * 8L)
                        var filterWorkloadList = listOf<WorkloadModel>()

                        // Groups spanning 15 minutes or more are used as they are, and shorter
                        // ones are widened. The filtered list is never empty because each group's
                        // records come from workloadList and fall inside the range.
                        filterWorkloadList = if (durationInMilliseconds < 1000 * 60 * 15) {
                            // Short peak group: widen the window by 8 minutes on each side
                            val start = peakGroup.first().endTime - peakTimeWindow
                            val end = peakGroup.last().endTime + peakTimeWindow
                            workloadList.filter { it.endTime in start..end }
                        } else {
                            val start = peakGroup.first().endTime
                            val end = peakGroup.last().endTime
                            workloadList.filter { it.endTime in start..end }
                        }

                        val durationFromStartToEnd = filterWorkloadList.last().endTime - filterWorkloadList.first().endTime

                        if (durationFromStartToEnd >= 1000 * 60 * 15) {
                            workloadLabelOutput.isPeak = true
                            workloadLabelOutput.startTime = filterWorkloadList.first().endTime
                            workloadLabelOutput.endTime = filterWorkloadList.last().endTime
                            val (maximumRatio, label) = getMaximumLabelRatio(filterWorkloadList, WorkloadType.RECOVERY)
                            workloadLabelOutput.percentage = maximumRatio
                            workloadLabelOutput.label = label
                        }
                    }
                }
            }

            // For windows with no qualifying peak, the whole window gets its majority type only at
            // a share of 0.6 or more, so a share of 0.55 gives (0.0, NONE).
            if (!workloadLabelOutput.isPeak) {
                val (maximumRatio, label) = getMaximumLabelRatio(workloadList)
                workloadLabelOutput.startTime = workloadList.first().endTime
                workloadLabelOutput.endTime = workloadList.last().endTime
                workloadLabelOutput.percentage = if (maximumRatio < 0.6) 0.0 else maximumRatio
                workloadLabelOutput.label = if (maximumRatio < 0.6) WorkloadType.NONE else label
            }

            return workloadLabelOutput
        }

        /**
         * Evaluates one 30 to 60 minute slice for labelDay, which calls it only after the running
         * level sum has become non-zero. At least one record with a level above zero is needed,
         * since first() on the filtered list needs an element.
         */
        private fun workloadLabel(workloadList: List<WorkloadModel>): WorkloadLabelOutput {
            val workloadLabelOutput = WorkloadLabelOutput(
                startTime = workloadList.first().endTime,
                endTime = workloadList.last().endTime,
                label = WorkloadType.NONE,
                percentage = 0.0,
                isPeak = false,
            )

            val workloadListFiltered = workloadList.filter { it.workloadLevel > 0 }
            // Narrows the reported span to the first and last records with workload, dropping
            // zero-level fillers at the edges.
            workloadLabelOutput.startTime = workloadListFiltered.first().endTime
            workloadLabelOutput.endTime = workloadListFiltered.last().endTime

            // Measures coverage against the unfiltered span. For example, 40 minutes is 2,400 s,
            // or 80 expected 30-second records; 58 records with workload give 0.725, which is
            // below 0.75, so the slice stays unlabeled.
            val durationInSeconds = (workloadList.last().endTime - workloadList.first().endTime) / 1000.0
            val expectedRecords = durationInSeconds / 30

            val recordRatio = workloadListFiltered.size / expectedRecords

            if (recordRatio < 0.75){
                return workloadLabelOutput
            }

            // Type shares and the peak test see only records with workload, so gap fillers don't
            // dilute them.
            val typePercentageOutput = evalTypePercentage(workloadListFiltered)

            // A non-NONE label is returned at once; evalPeak runs only for the recovery case
            // flagged as a peak.
            if (typePercentageOutput.label != WorkloadType.NONE) {
                return typePercentageOutput
            } else if (typePercentageOutput.isPeak) {
                // Function evalPeak
                return evalPeak(workloadListFiltered)
            }

            return typePercentageOutput
        }

        /**
         * Labels a day by sliding a start index over records in ascending endTime order, since
         * each duration is an end minus a start. From each start it grows the window one record at
         * a time, skips windows under 30 minutes, stops past 60 minutes and evaluates every window
         * in between with workloadLabel, keeping the best result. A kept label is added and the
         * next start jumps to its end record; otherwise the start moves on by one record.
         */
        fun labelDay(workloadList: List<WorkloadModel>): MutableList<WorkloadTypeModel> {
            val labeledOutputs = mutableListOf<WorkloadTypeModel>()
            var startInitial = 0

            while (startInitial < workloadList.size) {
                var highestPercentage = 0.0
                var bestLabel = WorkloadType.NONE // initial label
                var bestOutputStartTime = 0L
                var bestOutputEndTime = 0L
                var endInitial = startInitial
                var sumWl = 0

                while (endInitial < workloadList.size) {
                    sumWl += workloadList[endInitial].workloadLevel
                    // With a zero-level first record the sum is 0 at once and endInitial equals
                    // startInitial, so the outer ++ moves past that record.
                    if (sumWl == 0) {
                        startInitial = endInitial
                        break
                    }
                    val durationInMilliseconds = workloadList[endInitial].endTime - workloadList[startInitial].endTime

                    if (durationInMilliseconds < 1000 * 60 * 30L) { // less than 30 min
                        endInitial++
                        continue
                    }

                    // Windows of exactly 30 and 60 minutes are both evaluated, since only strictly
                    // shorter windows are skipped and only strictly longer ones stop the search.
                    if (durationInMilliseconds > 1000 * 60 * 60L) { // greater than 60 min
                        break
                    }

                    // between 30 < duration < 60 minutes
                    val workloadListFinal = workloadList.slice(startInitial..endInitial)
                    val output = workloadLabel(workloadListFinal)

                    // A peak is taken only when nothing has been recorded for this start yet, and
                    // then the search ends at once. If a result exists and the peak starts at the
                    // same time, the search also ends; a peak with a different start is ignored
                    // and the window keeps growing.
                    if (output.isPeak) {
                        if (bestOutputStartTime == 0L){
                            bestLabel = output.label
                            bestOutputStartTime = output.startTime
                            bestOutputEndTime = output.endTime
                            highestPercentage = output.percentage
                            break
                        } else {
                            if (output.startTime - bestOutputStartTime == 0L)
                                break
                        }
                    } else {
                        // Be careful, even when percentage > highestPercentage the label may be brought as WorkloadType.NONE.
                        val isHigherPercentage = (output.percentage > highestPercentage) && (output.label != WorkloadType.NONE)
                        // A full 1.0 share also replaces an earlier 1.0, so among perfect windows
                        // the longest one, evaluated last, wins.
                        val isFullPercentage = (output.percentage == 1.0) && (output.label != WorkloadType.NONE)

                        // Updating the highest percentage and corresponding label output only if either condition is met
                        if (isHigherPercentage || isFullPercentage) {
                            highestPercentage = output.percentage
                            bestLabel = output.label
                            bestOutputStartTime = output.startTime
                            bestOutputEndTime = output.endTime
                        }
                    }

                    endInitial++
                }

                // Add the peak or highest ratio label and its timestamps to the list
                if (bestLabel != WorkloadType.NONE) {
                    // Only non-NONE results are kept, so a peak whose label came back NONE adds no
                    // span. center is the midpoint of the span.
                    labeledOutputs.add(
                        WorkloadTypeModel(
                            startTime = bestOutputStartTime,
                            endTime = bestOutputEndTime,
                            center = bestOutputStartTime + ((bestOutputEndTime - bestOutputStartTime) / 2),
                            workloadType = bestLabel
                        )
                    )

                    // Finds the record that ended the label. After startInitial = index - 1 and
                    // the ++ below, the next search starts on that record, so neighbouring labels
                    // share it. If no record matches, the start moves on by one.
                    val indexEndTime = workloadList.indexOfFirst { it.endTime == bestOutputEndTime }
                    // If the endTime exists in the list, set startInitial to be one less than its index
                    if (indexEndTime > -1) {
                        startInitial = indexEndTime - 1
                    }
                }
                startInitial++
            }
            return labeledOutputs
        }
        // --------  Labelling algorithm ----

        private fun getTimeString(time: Long): String {
            // Shifts the time back by a fixed 21,600,000 ms before formatting it with DateUtil.
            val millis = 21600000
            return DateUtil.getFormatDate(time - millis, "yyyy-MM-dd HH:mm:ss")
        }

        /**
         * Uses the same bands as getWorkloadColor: 8 and up is high, 4 up to under 8 is mid, above
         * 0 is low, and 0 or less gets the dash. For example, both 4.0 and 7.99 are mid.
         */
        fun getAvgText(avg: Double): Int {
            return when {
                avg >= 8 -> R.string.high
                avg >= 4 -> R.string.mid
                avg > 0 -> R.string.low
                else -> R.string.dash
            }
        }

        /**
         * Uses the same colour scheme as getWorkloadNotificationTypeColor: red from 8, orange from
         * 4, green above 0 and black for 0 or less.
         */
        fun getWorkloadColor(avg: Double): Int {
            return when {
                avg >= 8 -> R.color.colorRed
                avg >= 4 -> R.color.colorOrange
                avg > 0 -> R.color.colorGreen
                else -> R.color.colorBlack
            }
        }
    }
}
