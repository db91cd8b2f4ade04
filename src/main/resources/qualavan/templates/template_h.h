/* ${moduleName} compare mode, generated header */
#ifndef ${moduleName}_H
#define ${moduleName}_H
<#list model.initializers as init>
void ${moduleName}_${init.name}(void);
</#list>
<#list interrupts as isr>
void ${moduleName}_${isr}(void);
</#list>
#endif
