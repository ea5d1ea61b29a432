// Stand-in for the maker's task manager: runs tasks on background threads under their locks (no run-again button here).
package com.calnobex.commons.application.service;

import com.calnobex.commons.application.modules.blockermanager.TaskLock;
import com.calnobex.commons.application.modules.blockermanager.TypedTaskLock;
import com.calnobex.commons.application.modules.captcha.notif.CommonCaptchaNotificationFactory;
import com.calnobex.commons.application.modules.projectmanager.ProjectId;
import com.calnobex.commons.application.modules.report.controllers.ReportApplicationControllerImpl;
import com.calnobex.commons.application.modules.taskmanager.data.IProjectInfo;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.model.projectlocation.ProjectLocationInfo;
import com.calnobex.commons.model.scheduler.ScheduledTaskSettings;
import com.calnobex.commons.modules.concurrent.util.OperationStatisticProvider;
import com.calnobex.commons.modules.concurrent.util.operations.Operation;
import com.calnobex.commons.modules.taskmanager.TaskId;
import com.calnobex.commons.modules.taskmanager.TaskInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

public abstract class CommonTaskServiceImpl<P extends IProjectInfo> {
    private static final AtomicInteger TASK_NUMBERS = new AtomicInteger();
    protected final ReportApplicationControllerImpl<P> applicationController;
    private final List<Thread> threads = new ArrayList<>();
    private final List<Runnable> viewActions = new ArrayList<>();
    private final Set<TaskLock> heldLocks = new HashSet<>();

    protected CommonTaskServiceImpl(ReportApplicationControllerImpl<P> applicationController) {
        this.applicationController = applicationController;
    }

    protected <O extends Operation> TaskBuilder<O> createTask(TaskInfo info, IProjectInfo projectInfo, O operation) {
        return new TaskBuilder<>(info, operation);
    }

    protected <O extends Operation> ScheduledTaskBuilder<O> createScheduledTask(TaskInfo type, ProjectLocationInfo location,
            ScheduledTaskSettings settings, Function<P, O> operationFactory) {
        return new ScheduledTaskBuilder<>(type, location, operationFactory);
    }

    protected SearchEngineManager createNotificationSearchEngineManager(CommonCaptchaNotificationFactory factory, ProjectId projectId) {
        return new SearchEngineManager() {
        };
    }

    public void waitForTasks() throws InterruptedException {
        for (int i = 0; i < threads().size(); i++) {
            threads().get(i).join();
        }
        synchronized (viewActions) {
            viewActions.forEach(Runnable::run);
            viewActions.clear();
        }
    }

    private synchronized List<Thread> threads() {
        return new ArrayList<>(threads);
    }

    private synchronized void start(TaskInfo info, Consumer<TaskId> taskIdConsumer, Callable<Runnable> work) {
        TaskId id = new TaskId(TASK_NUMBERS.incrementAndGet());
        Thread thread = new Thread(() -> {
            System.out.println("[" + info.getName() + "] started");
            try {
                Runnable viewAction = work.call();
                if (viewAction != null) {
                    synchronized (viewActions) {
                        viewActions.add(viewAction);
                    }
                }
            } catch (Exception e) {
                System.out.println("[" + info.getName() + "] failed: " + e);
            }
            System.out.println("[" + info.getName() + "] finished");
        }, "task-" + id.id());
        threads.add(thread);
        if (taskIdConsumer != null) {
            taskIdConsumer.accept(id);
        }
        thread.start();
    }

    private <O extends Operation> boolean perform(TaskInfo info, O operation, Set<TaskLock> locks) throws InterruptedException {
        synchronized (heldLocks) {
            while (locks.stream().anyMatch(heldLocks::contains)) {
                heldLocks.wait();
            }
            heldLocks.addAll(locks);
        }
        try {
            operation.perform(message -> {
                if (!message.isEmpty()) {
                    System.out.println("[" + info.getName() + "] " + message);
                }
            });
            return true;
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            System.out.println("[" + info.getName() + "] failed: " + e);
            for (Throwable suppressed : e.getSuppressed()) {
                System.out.println("[" + info.getName() + "] failed: " + suppressed);
            }
            return operation instanceof OperationStatisticProvider<?> provider && provider.getOperationStatistic().hasResult();
        } finally {
            synchronized (heldLocks) {
                heldLocks.removeAll(locks);
                heldLocks.notifyAll();
            }
        }
    }

    public class TaskBuilder<O extends Operation> {
        private final TaskInfo info;
        private final O operation;
        private Consumer<TaskId> taskIdConsumer;
        private Function<? super O, Runnable> viewAction = operation -> null;
        private Set<TaskLock> locks = Set.of();
        private Consumer<? super O> resultConsumer = operation -> {
        };

        private TaskBuilder(TaskInfo info, O operation) {
            this.info = info;
            this.operation = operation;
        }

        public TaskBuilder<O> setTaskIdConsumer(Consumer<TaskId> taskIdConsumer) {
            this.taskIdConsumer = taskIdConsumer;
            return this;
        }

        public TaskBuilder<O> setViewAction(Function<? super O, Runnable> viewAction) {
            this.viewAction = viewAction;
            return this;
        }

        public TaskBuilder<O> setLocks(TaskLock... locks) {
            return setLocks(Set.of(locks));
        }

        public TaskBuilder<O> setLocks(Set<TaskLock> locks) {
            this.locks = locks;
            return this;
        }

        public TaskBuilder<O> setResultConsumer(Consumer<? super O> resultConsumer) {
            this.resultConsumer = resultConsumer;
            return this;
        }

        public TaskBuilder<O> setRunAgainAction(Runnable runAgainAction) {
            return this;
        }

        public void run(CommonTaskServiceImpl<?> service) {
            service.start(info, taskIdConsumer, () -> {
                if (!perform(info, operation, locks)) {
                    return null;
                }
                resultConsumer.accept(operation);
                return viewAction.apply(operation);
            });
        }
    }

    public class ScheduledTaskBuilder<O extends Operation> {
        private final TaskInfo type;
        private final ProjectLocationInfo location;
        private final Function<P, O> operationFactory;
        private final List<Function<ProjectId, Set<TaskLock>>> startLocks = new ArrayList<>();
        private Function<P, Consumer<O>> operationResultConsumer = project -> operation -> {
        };
        private BiFunction<ProjectId, IProjectInfo, Runnable> viewAction = (projectId, info) -> null;

        private ScheduledTaskBuilder(TaskInfo type, ProjectLocationInfo location, Function<P, O> operationFactory) {
            this.type = type;
            this.location = location;
            this.operationFactory = operationFactory;
        }

        public ScheduledTaskBuilder<O> addStartDefaultTypedLock() {
            return addStartLocks(projectId -> Set.of(new TypedTaskLock(type, projectId)));
        }

        public ScheduledTaskBuilder<O> addStartLocks(Function<ProjectId, Set<TaskLock>> locks) {
            startLocks.add(locks);
            return this;
        }

        public ScheduledTaskBuilder<O> setOperationResultConsumer(Function<P, Consumer<O>> operationResultConsumer) {
            this.operationResultConsumer = operationResultConsumer;
            return this;
        }

        public ScheduledTaskBuilder<O> setViewAction(BiFunction<ProjectId, IProjectInfo, Runnable> viewAction) {
            this.viewAction = viewAction;
            return this;
        }

        public ScheduledTaskBuilder<O> setDefaultRunAgainAction() {
            return this;
        }

        public void run(CommonTaskServiceImpl<?> service) {
            service.start(type, null, () -> {
                P project = applicationController.loadProject(location);
                Set<TaskLock> locks = new HashSet<>();
                startLocks.forEach(factory -> locks.addAll(factory.apply(project.getProjectId())));
                O operation = operationFactory.apply(project);
                if (!perform(type, operation, locks)) {
                    return null;
                }
                operationResultConsumer.apply(project).accept(operation);
                applicationController.saveProject(project, location);
                return viewAction.apply(project.getProjectId(), project);
            });
        }
    }
}
