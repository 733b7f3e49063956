package com.lanterel.hifun.model.mission;

import java.util.ArrayList;
import java.util.List;

/**
 * The task centre (task/getUserList/): the one-off "grow up" tasks and the daily ones.
 * {"growUp":[{"taskId","title","desc","rewardGoldcoin"}],
 *  "daily":[{"taskId","taskConfigId","title","desc","rewardGoldcoin","countdown"}]}.
 * Both lists are empty until the server filled them.
 */
public class MissionList {

    /**
     * Empty, not null, so MissionListUtil.missionNum can count before the first answer.
     */
    private List<GrowUpBean> growUp = new ArrayList<>();
    private List<DailyBean> daily = new ArrayList<>();

    /**
     * The live list, not a copy: a change to it shows in this MissionList.
     */
    public List<GrowUpBean> getGrowUp() {
        return growUp;
    }

    public List<DailyBean> getDaily() {
        return daily;
    }

    /**
     * A task done once.
     */
    public static class GrowUpBean {

        /**
         * Which task (1-based), also the index of its button text and icon.
         */
        private int taskId;
        private String title;
        /**
         * Shown when the task gives no gold.
         */
        private String desc;
        /**
         * The gold the task gives, "0" for none.
         */
        private String rewardGoldcoin;

        public int getTaskId() {
            return taskId;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Kept as the server's text; "0" marks a task with no gold, whose desc is shown instead.
         */
        public String getRewardGoldcoin() {
            return rewardGoldcoin;
        }
    }

    /**
     * A task done every day.
     */
    public static class DailyBean {

        /**
         * Unlike the grow-up tasks, a daily one also carries taskConfigId.
         */
        private int taskId;
        private int taskConfigId;
        private String title;
        private String desc;
        private String rewardGoldcoin;
        /**
         * Seconds until the task can be done again (the video task), 0 when it can be done now.
         */
        private int countdown;

        public int getTaskId() {
            return taskId;
        }

        public int getTaskConfigId() {
            return taskConfigId;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getRewardGoldcoin() {
            return rewardGoldcoin;
        }

        public int getCountdown() {
            return countdown;
        }
    }
}
