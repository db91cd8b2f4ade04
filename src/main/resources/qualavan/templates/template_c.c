/* ${moduleName} compare mode, generated code */
#include <xc.h>
#include "${moduleName?lower_case}.h"
<#list model.initializers as init>

/* ${init.name}<#if init.comment?has_content>: ${init.comment}</#if> */
void ${moduleName}_${init.name}(void)
{
<#list init.registers as reg>
    ${reg.name} = ${reg.value?c};
</#list>
<#if init.getAdditionalSettingOption("timerselpresence") == "timerselpresent">
    ${init.getAdditionalSettingOption("CCPTMRS")} = ${init.getAdditionalSettingOption("CTSELvalue")};
</#if>
}
</#list>
<#list interrupts as isr>

void ${moduleName}_${isr}(void)
{
    /* compare match */
}
</#list>
