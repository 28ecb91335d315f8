/*
 * Holds one PK contest response. The outer model pairs a raw vote-info string with a nested
 * PkInfoBean that holds the contest itself. Both classes are plain mutable holders with no logic,
 * so every value comes from whoever calls the setters, and any unset field keeps Java's default of
 * null, 0 or false.
 */
package com.calbedor.plugin.live.entity;

public class PKInfoModel extends BaseModel{

    /**
     * Kept as an unparsed String. VoteInfoModel does the reverse: its vote part is a bean and its
     * PK part is a string, so code reading both models must look in the opposite field for the
     * structured data.
     */
    private String VoteInfo;
    private PkInfoBean PkInfo;

    public String getVoteInfo() {
        return VoteInfo;
    }

    public void setVoteInfo(String VoteInfo) {
        this.VoteInfo = VoteInfo;
    }

    public PkInfoBean getPkInfo() {
        return PkInfo;
    }

    public void setPkInfo(PkInfoBean PkInfo) {
        this.PkInfo = PkInfo;
    }

    /**
     * Static nested, so it can be built without an outer PKInfoModel. The pro-side fields
     * (ProPosition, ProPositionImg, ProVotes) have matching opposing-side fields (Opposition,
     * OppositionImg, OppVotes).
     */
    public static class PkInfoBean {

        private String ProPositionImg;
        /**
         * The tallies are stored apart from TotalCount, and nothing here adds them up or checks
         * them. With ProVotes 30 and OppVotes 10, a caller wanting shares computes 30/40 and 10/40
         * itself, and should guard against a zero total before dividing.
         */
        private int OppVotes;
        private String ProPosition;
        private String OppositionImg;
        private int ProVotes;
        /**
         * Held as text, and this class does no date parsing.
         */
        private String EndTime;
        private int Status;
        private String Title;
        private int PkId;
        private boolean IsPked;
        /**
         * A single String, not a list like the options in VoteInfoModel.
         */
        private String Options;
        private String PkSide;  //选择正反立场
        private boolean IsNeedLogin;
        private int TotalCount;
        private String Opposition;

        public String getProPositionImg() {
            return ProPositionImg;
        }

        public void setProPositionImg(String ProPositionImg) {
            this.ProPositionImg = ProPositionImg;
        }

        public boolean isIsPked() {
            return IsPked;
        }

        public void setIsPked(boolean IsPked) {
            this.IsPked = IsPked;
        }

        public String getOptions() {
            return Options;
        }

        public void setOptions(String options) {
            Options = options;
        }

        public String getOpposition() {
            return Opposition;
        }

        public void setOpposition(String opposition) {
            Opposition = opposition;
        }

        public String getPkSide() {
            return PkSide;
        }

        public void setPkSide(String pkSide) {
            PkSide = pkSide;
        }


        public boolean isIsNeedLogin() {
            return IsNeedLogin;
        }

        public void setIsNeedLogin(boolean IsNeedLogin) {
            this.IsNeedLogin = IsNeedLogin;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public int getOppVotes() {
            return OppVotes;
        }

        public void setOppVotes(int OppVotes) {
            this.OppVotes = OppVotes;
        }

        public String getProPosition() {
            return ProPosition;
        }

        public void setProPosition(String ProPosition) {
            this.ProPosition = ProPosition;
        }

        public int getProVotes() {
            return ProVotes;
        }

        public void setProVotes(int ProVotes) {
            this.ProVotes = ProVotes;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public int getPkId() {
            return PkId;
        }

        public void setPkId(int PkId) {
            this.PkId = PkId;
        }

        public String getOppositionImg() {
            return OppositionImg;
        }

        public void setOppositionImg(String OppositionImg) {
            this.OppositionImg = OppositionImg;
        }
    }
}
