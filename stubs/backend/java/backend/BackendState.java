/*
 * State and endpoints of the stand-in school backend (see SchoolBackend): a fresh copy of
 * /backend-data.json per server, changed by the calls the app makes. Every call runs under
 * the object's lock.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

final class BackendState {
    static final String VERSION_VIEW = "portal:cms/version/view";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- seed model (field names match backend-data.json) ----
    static class Student { String id, student_no, password, name, mobile, imToken, pushid; List<String> teachers = List.of(); }
    static class Teacher { String id, name, mobile, post; }
    static class Course { String id, course_name, class_name, teacher_name; List<String> students = List.of(); }
    static class Period { String id, course_name, classroom_name, remark, teacherName; int start, end, classhour; List<String> students = List.of(); }
    static class Session {
        String id, course_teach_id, course_period_id, name = "", week, teachTime, classroom;
        int signin_type, range, no, is_end, created; double latitude, longitude;
    }
    static class SignRecord {
        String id, session, student; int is_sign; Integer signed;
        Long signMs; byte[] photo; String longitude, latitude, operator;
    }
    static class Message { String student_id, fromUserId, fromUserName, content; int type, sent; }
    static class Notice { String send_id, content; int sent; }
    static class Topic { String id, period_id, title, content, publisher; int created; Long ms; }
    static class Reply { String title_id, reply_name, content; int time; Long ms; }
    static class Answer { String id, content; int order; boolean correct; }
    static class Question { String papbId, problem_id, content, comment, pointtype; int type_id; List<Answer> answers; }
    static class Paper { String id, period_id, title; int created; List<Question> questions; }
    static class Result { Map<String, Set<String>> chosen = new HashMap<>(); int right; }
    static class StudentPaper { String id, paper_id, student_id, cpp_id; int status; Result result; }
    static class Version { int code; String name, description, file, content; }

    List<Student> students; List<Teacher> teachers; List<Map<String, String>> schools;
    List<Course> courses; List<Period> periods; List<Session> sessions; List<SignRecord> records;
    List<Message> messages; List<Notice> notices; List<Topic> topics; List<Reply> replies;
    List<Paper> papers; List<StudentPaper> studentPapers; Version version;
    private transient long startMs;
    private transient int nextId;
    private final transient List<String> feedback = new ArrayList<>();

    static BackendState load() {
        try (Reader r = new InputStreamReader(Objects.requireNonNull(
                BackendState.class.getResourceAsStream("/backend-data.json"), "/backend-data.json not on class path"),
                StandardCharsets.UTF_8)) {
            BackendState s = GSON.fromJson(r, BackendState.class);
            s.startMs = System.currentTimeMillis();
            s.nextId = 100;
            for (SignRecord rec : s.records) if (rec.signed != null) rec.signMs = s.at(rec.signed);
            for (Topic t : s.topics) t.ms = s.at(t.created);
            for (Reply t : s.replies) t.ms = s.at(t.time);
            for (StudentPaper sp : s.studentPapers) if (sp.result != null) s.grade(sp, sp.result.chosen);
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- plumbing ----
    @SuppressWarnings("serial")
    static final class Refusal extends RuntimeException {
        Refusal(String msg) { super(msg, null, false, false); }
    }

    private static final Object NOT_FOUND = new Object();

    /** Runs one endpoint; returns the JSON reply, or null for an unknown endpoint. */
    synchronized String call(String endpoint, SchoolBackend.Request req) {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object data = dispatch(endpoint, req);
            if (data == NOT_FOUND) return null;
            reply.put("ECODE", 10000); reply.put("MSG", "ok"); reply.put("DATA", data);
        } catch (Refusal r) {
            reply.put("ECODE", 10001); reply.put("MSG", r.getMessage()); reply.put("DATA", null);
        }
        return GSON.toJson(reply);
    }

    private Object dispatch(String endpoint, SchoolBackend.Request r) {
        return switch (endpoint) {
            case "student/login" -> login(r);
            case "student/sendpushid" -> sendPushId(r);
            case "student/studentListByStudentId" -> studentInfo(r);
            case "student/myCoursePeriodList" -> coursePeriods(r);
            case "period/periodInfo" -> periodInfo(r);
            case "signin/needSignin" -> needSignin(r);
            case "courseSign/doSignin" -> doSignin(r);
            case "student/mySigninListInCoursePeriod" -> periodSignins(r);
            case "stuCouSign/courseList" -> page(courses.stream().filter(c -> c.students.contains(r.get("student_id")))
                    .map(c -> obj("id", c.id, "course_name", c.course_name, "class_name", c.class_name,
                            "teacher_name", c.teacher_name)).collect(Collectors.toList()), r);
            case "stuCouSign/signinList" -> courseSignins(r);
            case "stuCouSign/signRecord" -> signRecord(r);
            case "teacher/schoolPage" -> schools;
            case "student/myMessageList" -> messageList(r);
            case "message/sysMessageList" -> newestFirst(notices.stream().filter(n -> n.send_id.equals(r.get("send_id")))
                    .collect(Collectors.toList()), n -> at(n.sent)).stream()
                    .map(n -> obj("content", n.content, "send_time", fmt(at(n.sent)))).collect(Collectors.toList());
            case "title/courseTitleList" -> newestFirst(topics.stream().filter(t -> t.period_id.equals(r.get("period_id")))
                    .collect(Collectors.toList()), t -> t.ms).stream()
                    .map(t -> obj("id", t.id, "title", t.title, "publisher", t.publisher,
                            "review", replies.stream().filter(x -> x.title_id.equals(t.id)).count(),
                            "create_time", fmt(t.ms))).collect(Collectors.toList());
            case "title/titleReplyList" -> replies.stream().filter(x -> x.title_id.equals(r.get("title_id")))
                    .sorted(Comparator.comparingLong(x -> x.ms))
                    .map(x -> obj("reply_name", x.reply_name, "reply_time", fmt(x.ms), "content", x.content))
                    .collect(Collectors.toList());
            case "title/createTitle" -> createTitle(r);
            case "title/replyTitle" -> replyTitle(r);
            case "student/myTeacherList" -> student(r.get("id")).teachers.stream()
                    .map(id -> teachers.stream().filter(t -> t.id.equals(id)).findFirst().orElseThrow())
                    .map(t -> obj("name", t.name, "mobile", t.mobile, "post", t.post)).collect(Collectors.toList());
            case "cms/feedback/save" -> saveFeedback(r);
            case VERSION_VIEW -> versionView(r);
            case "paper/studentPaperList" -> paperList(r);
            case "paper/paperInfo" -> paperInfo(r);
            case "stuPaper/savePaper" -> savePaper(r);
            case "count/studentResult" -> studentResult(r);
            case "count/problemDetail" -> problemDetail(r);
            case "student/updatePwd" -> updatePwd(r);
            case "student/update" -> updateStudent(r);
            default -> NOT_FOUND;
        };
    }

    // ---- students ----
    private Object login(SchoolBackend.Request r) {
        Student s = students.stream().filter(x -> x.student_no.equals(r.get("student_no"))
                && x.password.equals(r.p.getOrDefault("password", ""))).findFirst()
                .orElseThrow(() -> new Refusal("学号或密码错误"));
        return obj("id", s.id, "name", s.name, "mobile", s.mobile, "imToken", s.imToken);
    }

    private Object sendPushId(SchoolBackend.Request r) {
        Student s = students.stream().filter(x -> x.mobile.equals(r.get("phone"))).findFirst()
                .orElseThrow(() -> new Refusal("用户不存在"));
        s.pushid = r.get("pushid");
        return "ok";
    }

    private Object studentInfo(SchoolBackend.Request r) {
        Student s = student(r.get("student_id"));
        return obj("id", s.id, "name", s.name, "mobile", s.mobile);
    }

    private Object updatePwd(SchoolBackend.Request r) {
        Student s = student(r.get("id"));
        if (!s.password.equals(r.p.getOrDefault("oldpwd", ""))) throw new Refusal("原密码错误");
        if (r.p.getOrDefault("newpwd", "").isEmpty()) throw new Refusal("新密码不能为空");
        s.password = r.p.get("newpwd");
        return "ok";
    }

    private Object updateStudent(SchoolBackend.Request r) {
        Student s = student(r.get("id"));
        if (r.get("name").isEmpty()) throw new Refusal("姓名不能为空");
        s.name = r.get("name");
        s.mobile = r.get("mobile");
        return "ok";
    }

    // ---- course periods ----
    private Object coursePeriods(SchoolBackend.Request r) {
        String sid = r.get("student_id").isEmpty() ? r.get("id") : r.get("student_id");
        LocalDate day;
        try {
            day = r.get("date").isEmpty() ? LocalDate.now() : LocalDate.parse(r.get("date"));
        } catch (RuntimeException e) {
            throw new Refusal("日期格式错误");
        }
        long from = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long to = day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The seed's periods lie minutes around the start and all count as today's, even when one
        // crosses midnight.
        boolean today = day.equals(LocalDate.now());
        return periods.stream().filter(p -> p.students.contains(sid) && (today || at(p.start) < to && at(p.end) >= from))
                .sorted(Comparator.comparingInt(p -> p.start))
                .map(p -> obj("id", p.id, "course_name", p.course_name, "start_time", fmt(at(p.start)),
                        "end_time", fmt(at(p.end)), "classroom_name", p.classroom_name, "remark", p.remark))
                .collect(Collectors.toList());
    }

    private Object periodInfo(SchoolBackend.Request r) {
        Period p = periods.stream().filter(x -> x.id.equals(r.get("id"))).findFirst()
                .orElseThrow(() -> new Refusal("课时不存在"));
        return obj("id", p.id, "course_name", p.course_name, "start_time", fmt(at(p.start)), "end_time", fmt(at(p.end)),
                "classhour", p.classhour, "classroom_name", p.classroom_name, "remark", p.remark,
                "teacherName", p.teacherName);
    }

    // ---- sign-in ----
    private Object needSignin(SchoolBackend.Request r) {
        String sid = r.get("student_id");
        return records.stream().filter(x -> x.student.equals(sid) && session(x.session).is_end == 0)
                .max(Comparator.comparingInt(x -> session(x.session).created)).map(x -> {
                    Session s = session(x.session);
                    return (Object) obj("id", x.id, "is_sign", x.is_sign, "signin_start_id", s.id,
                            "signin_type", s.signin_type, "create_time", fmt(at(s.created)), "student_id", sid,
                            "signin_start", obj("latitude", s.latitude, "longitude", s.longitude));
                }).orElse(null);
    }

    private Object doSignin(SchoolBackend.Request r) {
        SignRecord rec = records.stream().filter(x -> x.id.equals(r.get("id"))).findFirst()
                .orElseThrow(() -> new Refusal("签到记录不存在"));
        if (session(rec.session).is_end != 0) throw new Refusal("签到已结束");
        if (rec.is_sign == 1) throw new Refusal("已经签到过了");
        rec.is_sign = 1;
        rec.signMs = System.currentTimeMillis();
        rec.photo = r.files.get("pic");
        return "ok";
    }

    private Object periodSignins(SchoolBackend.Request r) {
        String sid = r.get("student_id"), pid = r.get("course_period_id");
        return newestFirst(records.stream().filter(x -> x.student.equals(sid)
                && pid.equals(session(x.session).course_period_id)).collect(Collectors.toList()),
                x -> at(session(x.session).created)).stream().map(x -> {
            Session s = session(x.session);
            return obj("id", x.id, "create_time", fmt(at(s.created)), "is_sign", x.is_sign, "signin_type", s.signin_type,
                    "signin_start_id", s.id, "latitude", s.latitude, "longitude", s.longitude,
                    "end_time", fmt(at(s.created + 10)), "no", s.no,
                    "sign_time", x.signMs == null ? null : fmt(x.signMs), "http_path", null);
        }).collect(Collectors.toList());
    }

    private Object courseSignins(SchoolBackend.Request r) {
        String sid = r.get("student_id"), cid = r.get("course_teach_id");
        List<Session> list = newestFirst(sessions.stream().filter(s -> s.course_teach_id.equals(cid))
                .collect(Collectors.toList()), s -> at(s.created));
        return page(list.stream().map(s -> {
            SignRecord rec = record(sid, s.id);
            // this list's reader takes is_sign 0 as "signed"
            return obj("id", s.id, "signId", rec == null ? null : rec.id, "create_time", fmt(at(s.created)),
                    "is_end", s.is_end, "is_sign", rec != null && rec.is_sign == 1 ? 0 : 1,
                    "signin_type", s.signin_type, "latitude", s.latitude, "longitude", s.longitude, "range", s.range,
                    "name", s.signin_type == 3 ? s.name : "", "week", s.week, "teachTime", s.teachTime,
                    "classroom", s.classroom);
        }).collect(Collectors.toList()), r);
    }

    private Object signRecord(SchoolBackend.Request r) {
        SignRecord rec = record(r.get("student_id"), r.get("signin_start_id"));
        if (rec == null) throw new Refusal("签到记录不存在");
        rec.longitude = r.get("longitude");
        rec.latitude = r.get("latitude");
        rec.operator = r.get("operator");
        return "ok";
    }

    // ---- messages, topics, feedback, version ----
    private Object messageList(SchoolBackend.Request r) {
        String until = r.get("send_time");
        return newestFirst(messages.stream().filter(m -> m.student_id.equals(r.get("id"))
                && (until.isEmpty() || fmt(at(m.sent)).compareTo(until) <= 0)).collect(Collectors.toList()),
                m -> at(m.sent)).stream()
                .map(m -> obj("type", m.type, "fromUserId", m.fromUserId, "fromUserName", m.fromUserName,
                        "content", m.content, "send_time", fmt(at(m.sent)))).collect(Collectors.toList());
    }

    private Object createTitle(SchoolBackend.Request r) {
        if (r.get("title").isEmpty()) throw new Refusal("标题不能为空");
        Topic t = new Topic();
        t.id = "tp" + nextId++;
        t.period_id = r.get("course_period_id");
        t.title = r.get("title");
        t.content = r.get("content");
        t.publisher = personName(r.get("create_id"), r.get("create_type"));
        t.ms = System.currentTimeMillis();
        topics.add(t);
        return obj("id", t.id);
    }

    private Object replyTitle(SchoolBackend.Request r) {
        if (topics.stream().noneMatch(t -> t.id.equals(r.get("title_id")))) throw new Refusal("话题不存在");
        if (r.get("content").isEmpty()) throw new Refusal("回复内容不能为空");
        Reply x = new Reply();
        x.title_id = r.get("title_id");
        x.content = r.get("content");
        x.reply_name = personName(r.get("reply_id"), r.get("reply_type"));
        x.ms = System.currentTimeMillis();
        replies.add(x); // the topic's review count is the number of its replies
        return "ok";
    }

    private String personName(String id, String type) {
        if ("1".equals(type)) return teachers.stream().filter(t -> t.id.equals(id)).map(t -> t.name).findFirst()
                .orElseThrow(() -> new Refusal("用户不存在"));
        return student(id).name;
    }

    private Object saveFeedback(SchoolBackend.Request r) {
        if (r.get("content").isEmpty()) throw new Refusal("反馈内容不能为空");
        feedback.add(r.p.get("content"));
        return "ok";
    }

    synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized byte[] photo(String recordId) {
        return records.stream().filter(x -> x.id.equals(recordId)).map(x -> x.photo).filter(Objects::nonNull)
                .findFirst().orElse(null);
    }

    synchronized boolean signed(String recordId) {
        return records.stream().anyMatch(x -> x.id.equals(recordId) && x.is_sign == 1);
    }

    synchronized String reportedPosition(String recordId) {
        return records.stream().filter(x -> x.id.equals(recordId) && x.longitude != null)
                .map(x -> x.longitude + "," + x.latitude).findFirst().orElse(null);
    }

    private Object versionView(SchoolBackend.Request r) {
        int no = intOr(r.get("no"), 0);
        return obj("name", version.name, "description", version.description,
                "url", "http://" + SchoolBackend.PORTAL_HOST + "/cms/version/download/" + version.file,
                "is_update", version.code > no ? 1 : 0);
    }

    synchronized byte[] download(String file) {
        return version.file.equals(file) ? version.content.getBytes(StandardCharsets.UTF_8) : null;
    }

    // ---- papers ----
    private Object paperList(SchoolBackend.Request r) {
        return studentPapers.stream().filter(sp -> sp.student_id.equals(r.get("student_id"))
                && paper(sp.paper_id).period_id.equals(r.get("period_id"))).map(sp -> {
            Paper pa = paper(sp.paper_id);
            return obj("title", pa.title, "create_time", fmt(at(pa.created)), "status", sp.status,
                    "number", pa.questions.size(), "paper_id", pa.id, "spaper_id", sp.id, "cpp_id", sp.cpp_id);
        }).collect(Collectors.toList());
    }

    private Object paperInfo(SchoolBackend.Request r) {
        Paper pa = papers.stream().filter(x -> x.id.equals(r.get("paper_id"))).findFirst()
                .orElseThrow(() -> new Refusal("试卷不存在"));
        return obj("problemList", page(pa.questions.stream().map(q -> obj("papbId", q.papbId, "type_id", q.type_id,
                "content", q.content, "answerList", q.answers.stream()
                        .map(a -> obj("id", a.id, "order", a.order, "content", a.content)).collect(Collectors.toList())))
                .collect(Collectors.toList()), r));
    }

    private Object savePaper(SchoolBackend.Request r) {
        StudentPaper sp = studentPapers.stream().filter(x -> x.id.equals(r.get("spaper_id"))
                && x.student_id.equals(r.get("student_id"))).findFirst().orElse(null);
        if (sp == null || sp.status == 1) throw new Refusal("试卷已提交");
        Map<String, Set<String>> chosen = new HashMap<>();
        JsonElement list;
        try {
            list = JsonParser.parseString(r.p.getOrDefault("problemList", "[]"));
        } catch (RuntimeException e) {
            throw new Refusal("答案格式错误");
        }
        if (list.isJsonArray()) for (JsonElement e : (JsonArray) list) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            Set<String> ids = new HashSet<>();
            for (String key : List.of("answerId", "answer"))
                if (o.has(key) && !o.get(key).isJsonNull())
                    Arrays.stream(o.get(key).getAsString().split("_")).filter(s -> !s.isBlank()).forEach(ids::add);
            if (o.has("papbId")) chosen.put(o.get("papbId").getAsString(), ids);
        }
        grade(sp, chosen);
        sp.status = 1;
        return "ok";
    }

    private void grade(StudentPaper sp, Map<String, Set<String>> chosen) {
        Result res = new Result();
        res.chosen = chosen;
        for (Question q : paper(sp.paper_id).questions) if (isRight(q, chosen)) res.right++;
        sp.result = res;
    }

    private static boolean isRight(Question q, Map<String, Set<String>> chosen) {
        Set<String> correct = q.answers.stream().filter(a -> a.correct).map(a -> a.id).collect(Collectors.toSet());
        return correct.equals(chosen.getOrDefault(q.papbId, Set.of()));
    }

    private static double rate(StudentPaper sp, Paper pa) {
        return pa.questions.isEmpty() ? 0 : Math.round(10000.0 * sp.result.right / pa.questions.size()) / 10000.0;
    }

    private Object studentResult(SchoolBackend.Request r) {
        StudentPaper sp = studentPapers.stream().filter(x -> x.student_id.equals(r.get("student_id"))
                && x.cpp_id.equals(r.get("cpp_id"))).findFirst().orElse(null);
        if (sp == null || sp.status != 1 || sp.result == null) throw new Refusal("试卷未提交");
        Paper pa = paper(sp.paper_id);
        double rate = rate(sp, pa);
        long higher = studentPapers.stream().filter(x -> x != sp && x.cpp_id.equals(sp.cpp_id) && x.result != null
                && rate(x, paper(x.paper_id)) > rate).count();
        List<Object> errors = new ArrayList<>();
        for (int i = 0; i < pa.questions.size(); i++) {
            Question q = pa.questions.get(i);
            if (!isRight(q, sp.result.chosen))
                errors.add(obj("id", sp.id + "-" + q.papbId, "papb_id", q.papbId, "problem_id", q.problem_id,
                        "title", q.content, "order", "第" + (i + 1) + "题", "pointtype", q.pointtype));
        }
        return obj("id", sp.id, "student_id", sp.student_id, "succRate", rate, "rank", 1 + higher,
                "true_num", sp.result.right, "false_num", pa.questions.size() - sp.result.right,
                "errProblemList", errors);
    }

    private Object problemDetail(SchoolBackend.Request r) {
        String[] id = r.get("id").split("-", 2);
        StudentPaper sp = studentPapers.stream().filter(x -> x.id.equals(id[0]) && x.result != null)
                .findFirst().orElseThrow(() -> new Refusal("错题不存在"));
        Question q = paper(sp.paper_id).questions.stream().filter(x -> id.length > 1 && x.papbId.equals(id[1]))
                .findFirst().orElseThrow(() -> new Refusal("错题不存在"));
        Set<String> mine = sp.result.chosen.getOrDefault(q.papbId, Set.of());
        // is_answer: 1 = correct answer; selected: 0 = the student's choice, 1 = otherwise (as the reader reads them)
        return obj("content", q.content, "comment", q.comment, "pointtype", q.pointtype, "answerList",
                q.answers.stream().map(a -> obj("order", a.order, "content", a.content, "is_answer", a.correct ? 1 : 0,
                        "selected", mine.contains(a.id) ? 0 : 1)).collect(Collectors.toList()));
    }

    // ---- helpers ----
    private long at(int offsetMinutes) {
        return startMs + offsetMinutes * 60_000L;
    }

    private static String fmt(long ms) {
        return TIME.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    private static int intOr(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Sorted by time, newest first; of equal times the one added last comes first. */
    private static <T> List<T> newestFirst(List<T> list, ToLongFunction<T> time) {
        List<T> copy = new ArrayList<>(list);
        copy.sort(Comparator.comparingLong(time));
        Collections.reverse(copy);
        return copy;
    }

    /** 1-based page of pageNum/pageSize (defaults 1 and 10); past the end gives []. */
    private static <T> List<T> page(List<T> list, SchoolBackend.Request r) {
        int num = intOr(r.get("pageNum"), 1), size = intOr(r.get("pageSize"), 10);
        long from = (long) (num - 1) * size;
        if (num < 1 || size < 1 || from >= list.size()) return List.of();
        return list.subList((int) from, (int) Math.min(list.size(), from + size));
    }

    private Student student(String id) {
        return students.stream().filter(s -> s.id.equals(id)).findFirst().orElseThrow(() -> new Refusal("用户不存在"));
    }

    private Session session(String id) {
        return sessions.stream().filter(s -> s.id.equals(id)).findFirst().orElseThrow();
    }

    private SignRecord record(String studentId, String sessionId) {
        return records.stream().filter(x -> x.student.equals(studentId) && x.session.equals(sessionId))
                .findFirst().orElse(null);
    }

    private Paper paper(String id) {
        return papers.stream().filter(p -> p.id.equals(id)).findFirst().orElseThrow();
    }
}
